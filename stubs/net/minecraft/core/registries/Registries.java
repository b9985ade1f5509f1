// Stand-in for Minecraft's Registries: the registry keys that the mod names.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.LevelStem;

public final class Registries {
	public static final ResourceKey<Registry<Level>> DIMENSION =
			ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("dimension"));
	public static final ResourceKey<Registry<LevelStem>> LEVEL_STEM =
			ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("dimension"));

	private Registries() {
	}
}
