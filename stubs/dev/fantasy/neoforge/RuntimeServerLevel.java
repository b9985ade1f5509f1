// Replacement for the dev.fantasy.neoforge library's RuntimeServerLevel: a level opened while the server runs.
package dev.fantasy.neoforge;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.LevelStem;

public class RuntimeServerLevel extends ServerLevel {
	RuntimeServerLevel(MinecraftServer server, ResourceKey<Level> key, RuntimeWorldConfig config) {
		super(server, key, new LevelStem(config.dimensionType, config.generator.get()), config.seed);
	}
}
