// Stand-in for Minecraft's CompoundTag: named tags, with the vanilla defaults (0, false, empty) for a missing key.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class CompoundTag implements Tag {
	private final Map<String, Tag> tags = new LinkedHashMap<>();

	public void put(String key, Tag tag) {
		this.tags.put(key, tag);
	}

	public void putLong(String key, long value) {
		put(key, new NumericTag(value));
	}

	public void putInt(String key, int value) {
		// Stored as a long tag (id 4), where Minecraft's putInt makes an int tag.
		putLong(key, value);
	}

	public void putBoolean(String key, boolean value) {
		// Stored as a long 1 or 0, where Minecraft's putBoolean makes a byte tag.
		putLong(key, value ? 1 : 0);
	}

	public Tag get(String key) {
		return this.tags.get(key);
	}

	public boolean contains(String key) {
		return this.tags.containsKey(key);
	}

	public Set<String> getAllKeys() {
		return this.tags.keySet();
	}

	public long getLong(String key) {
		return get(key) instanceof NumericTag n ? n.value() : 0L;
	}

	public boolean getBoolean(String key) {
		return getLong(key) != 0L;
	}

	public CompoundTag getCompound(String key) {
		return get(key) instanceof CompoundTag c ? c : new CompoundTag();
	}

	/** The list under key if its elements are of the given type (or it is empty), else an empty list. */
	public ListTag getList(String key, int type) {
		if (get(key) instanceof ListTag l && (l.size() == 0 || l.getElementType() == type)) {
			return l;
		}
		return new ListTag();
	}

	@Override
	public byte getId() {
		return TAG_COMPOUND;
	}

	@Override
	public void write(DataOutput out) throws IOException {
		for (Map.Entry<String, Tag> e : this.tags.entrySet()) {
			out.writeByte(e.getValue().getId());
			out.writeUTF(e.getKey());
			e.getValue().write(out);
		}
		out.writeByte(0);
	}

	static CompoundTag read(DataInput in) throws IOException {
		CompoundTag tag = new CompoundTag();
		for (byte id = in.readByte(); id != 0; id = in.readByte()) {
			String key = in.readUTF();
			tag.put(key, Tag.read(id, in));
		}
		return tag;
	}
}
