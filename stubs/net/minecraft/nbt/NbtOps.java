// Stand-in for Minecraft's NbtOps: the DynamicOps of NBT tags.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Map;

public final class NbtOps implements DynamicOps<Tag> {
	public static final NbtOps INSTANCE = new NbtOps();

	private NbtOps() {
	}

	@Override
	public Tag createBoolean(boolean value) {
		// Makes a long tag here, where Minecraft's NbtOps makes a byte tag.
		return new NumericTag(value ? 1 : 0);
	}

	@Override
	public DataResult<Boolean> getBooleanValue(Tag input) {
		return input instanceof NumericTag n ? DataResult.success(n.value() != 0) : DataResult.error("Not a number: " + input);
	}

	@Override
	public Tag createMap(Map<String, Tag> map) {
		CompoundTag tag = new CompoundTag();
		map.forEach(tag::put);
		return tag;
	}

	@Override
	public DataResult<Tag> get(Tag input, String key) {
		return input instanceof CompoundTag c && c.contains(key) ? DataResult.success(c.get(key)) : DataResult.error("No key " + key + " in " + input);
	}
}
