// Stand-in for Minecraft's numeric NBT tags: this one holds every number and boolean as a long.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record NumericTag(long value) implements Tag {
	@Override
	public byte getId() {
		return TAG_LONG;
	}

	@Override
	public void write(DataOutput out) throws IOException {
		out.writeLong(this.value);
	}
}
