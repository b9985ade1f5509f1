// Stand-in for Minecraft's Level: a dimension of the world, named by its key.
package net.minecraft.world.level;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public abstract class Level {
	public static final ResourceKey<Level> OVERWORLD =
			ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
	public static final ResourceKey<Level> END =
			ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));

	private final ResourceKey<Level> dimension;

	protected Level(ResourceKey<Level> dimension) {
		this.dimension = dimension;
	}

	public ResourceKey<Level> dimension() {
		return this.dimension;
	}

	/** The stand-in has server levels only. */
	public boolean isClientSide() {
		return false;
	}
}
