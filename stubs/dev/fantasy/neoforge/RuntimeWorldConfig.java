// Replacement for the dev.fantasy.neoforge library's RuntimeWorldConfig: how a runtime level is made.
package dev.fantasy.neoforge;

import java.util.function.Supplier;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;

public final class RuntimeWorldConfig {
	long seed;
	DimensionType dimensionType;
	Supplier<ChunkGenerator> generator;

	public RuntimeWorldConfig seed(long seed) {
		this.seed = seed;
		return this;
	}

	public RuntimeWorldConfig dimensionType(DimensionType dimensionType) {
		this.dimensionType = dimensionType;
		return this;
	}

	public RuntimeWorldConfig generator(Supplier<ChunkGenerator> generator) {
		this.generator = generator;
		return this;
	}

	/** Whether the level's time runs; levels of the stand-in host keep no time, so this changes nothing. */
	public RuntimeWorldConfig tickTime(boolean tickTime) {
		return this;
	}
}
