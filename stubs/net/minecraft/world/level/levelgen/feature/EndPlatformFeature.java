// Stand-in for Minecraft's EndPlatformFeature: a 5x5 obsidian floor below pos with room to stand above it.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;

public final class EndPlatformFeature {
	private EndPlatformFeature() {
	}

	/** Builds the platform; the stand-in drops no items for the blocks it replaces. */
	public static void createEndPlatform(ServerLevel level, BlockPos pos, boolean dropBlocks) {
		for (int dx = -2; dx <= 2; dx++) {
			for (int dz = -2; dz <= 2; dz++) {
				for (int dy = -1; dy <= 2; dy++) {
					level.setBlock(pos.offset(dx, dy, dz), dy == -1 ? Blocks.OBSIDIAN : Blocks.AIR);
				}
			}
		}
	}
}
