// Stand-in for Minecraft's NBT Tag: a named-binary-tag value, written and read in the NBT binary layout.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
	byte TAG_LONG = 4;
	byte TAG_STRING = 8;
	byte TAG_LIST = 9;
	byte TAG_COMPOUND = 10;

	byte getId();

	void write(DataOutput out) throws IOException;

	/** Reads one payload of the given type. */
	static Tag read(byte id, DataInput in) throws IOException {
		// Reads with no size or depth limit, unlike Minecraft's reader with its NbtAccounter.
		return switch (id) {
			case TAG_LONG -> new NumericTag(in.readLong());
			case TAG_STRING -> StringTag.valueOf(in.readUTF());
			case TAG_LIST -> ListTag.read(in);
			case TAG_COMPOUND -> CompoundTag.read(in);
			default -> throw new IOException("Unknown tag type " + id);
		};
	}
}
