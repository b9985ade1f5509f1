// Stand-in for Minecraft's ListTag: a list of tags of one type.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ListTag implements Tag {
	private final List<Tag> list = new ArrayList<>();

	public void add(Tag tag) {
		// Accepts any type here. Minecraft throws when the type differs from the list's.
		this.list.add(tag);
	}

	public int size() {
		return this.list.size();
	}

	/** The string at index i, or "" when it is not a string. */
	public String getString(int i) {
		return this.list.get(i) instanceof StringTag s ? s.getAsString() : "";
	}

	/** The type of the elements (0 when empty). */
	public byte getElementType() {
		return this.list.isEmpty() ? 0 : this.list.get(0).getId();
	}

	@Override
	public byte getId() {
		return TAG_LIST;
	}

	@Override
	public void write(DataOutput out) throws IOException {
		out.writeByte(getElementType());
		out.writeInt(this.list.size());
		for (Tag tag : this.list) {
			tag.write(out);
		}
	}

	static ListTag read(DataInput in) throws IOException {
		byte type = in.readByte();
		ListTag tag = new ListTag();
		for (int i = in.readInt(); i > 0; i--) {
			tag.add(Tag.read(type, in));
		}
		return tag;
	}
}
