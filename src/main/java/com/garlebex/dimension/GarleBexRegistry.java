package com.garlebex.dimension;

import com.garlebex.GarleBexMod;

import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;

/**
 * Static holder for the server-session manager.
 *
 * <p>It provides the manager instance for the server session and clears it when the server
 * stops.</p>
 */
public final class GarleBexRegistry {
	private static final AtomicReference<GarleBexManager> CURRENT = new AtomicReference<>();

	private GarleBexRegistry() {
	}

	public static void install(MinecraftServer server) {
		GarleBexManager manager = new GarleBexManager(server);
		// The manager is published before onServerStarted, so manager(server) already returns it
		// while restoration runs, and also if that step exits early.
		CURRENT.set(manager);
		manager.onServerStarted();
		GarleBexMod.LOGGER.info("[GarleBex] Manager installed for this server session");
	}

	public static void clear() {
		GarleBexManager current = CURRENT.get();
		if (current != null) {
			current.onServerStopping();
		}
		// The slot is reset even when there was no manager.
		CURRENT.set(null);
	}

	/** Manager currently set; ownership check is by server reference. */
	@Nullable
	public static GarleBexManager manager(MinecraftServer server) {
		GarleBexManager manager = CURRENT.get();
		// Returns null for any other server instance, so a leftover manager is never handed to a
		// different server.
		return manager != null && manager.server() == server ? manager : null;
	}
}
