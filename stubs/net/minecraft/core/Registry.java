// Stand-in for Minecraft's Registry: the values of one registry by key.
package net.minecraft.core;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;

public interface Registry<T> {
	@Nullable
	T get(ResourceKey<T> key);
}
