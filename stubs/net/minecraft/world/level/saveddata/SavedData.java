// Stand-in for Minecraft's SavedData: data kept in a level's DimensionDataStorage and saved when dirty.
package net.minecraft.world.level.saveddata;

import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
	private boolean dirty;

	/** How to make the data new and how to read it from its saved tag (the data-fix type is unused here). */
	public record Factory<T extends SavedData>(Supplier<T> constructor,
			BiFunction<CompoundTag, HolderLookup.Provider, T> deserializer, Object type) {
	}

	public abstract CompoundTag save(CompoundTag tag, HolderLookup.Provider registries);

	public void setDirty() {
		setDirty(true);
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isDirty() {
		return this.dirty;
	}
}
