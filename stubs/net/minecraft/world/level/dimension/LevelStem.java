// Stand-in for Minecraft's LevelStem: the dimension type and generator a level is made from.
package net.minecraft.world.level.dimension;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.chunk.ChunkGenerator;

public record LevelStem(DimensionType type, ChunkGenerator generator) {
	public static final ResourceKey<LevelStem> END =
			ResourceKey.create(Registries.LEVEL_STEM, ResourceLocation.withDefaultNamespace("the_end"));
}
