// Replacement for the dev.fantasy.neoforge library's FantasyService: opens runtime levels on a server.
package dev.fantasy.neoforge;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public final class FantasyService {
	private final MinecraftServer server;

	private FantasyService(MinecraftServer server) {
		this.server = server;
	}

	public static FantasyService get(MinecraftServer server) {
		return new FantasyService(server);
	}

	public Worlds worlds() {
		return new Worlds();
	}

	/** The server's runtime levels. */
	public final class Worlds {
		/** The level open under key, else a new one made from config and added to the server's levels. */
		public RuntimeServerLevel openPersistent(ResourceKey<Level> key, RuntimeWorldConfig config) {
			ServerLevel open = FantasyService.this.server.getLevel(key);
			if (open instanceof RuntimeServerLevel runtime) {
				return runtime;
			}
			RuntimeServerLevel level = new RuntimeServerLevel(FantasyService.this.server, key, config);
			FantasyService.this.server.forgeGetWorldMap().put(key, level);
			return level;
		}
	}
}
