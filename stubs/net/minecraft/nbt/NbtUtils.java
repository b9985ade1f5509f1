// Stand-in for Minecraft's NbtUtils: stamps saved data with the game's data version (1.21.1).
package net.minecraft.nbt;

public final class NbtUtils {
	private NbtUtils() {
	}

	public static CompoundTag addCurrentDataVersion(CompoundTag tag) {
		// The version is fixed here. Minecraft writes the running game's data version.
		tag.putInt("DataVersion", 3955);
		return tag;
	}
}
