package com.garlebex;

import com.garlebex.command.GarleBexCommand;
import com.garlebex.dimension.GarleBexManager;
import com.garlebex.dimension.GarleBexRegistry;
import com.garlebex.portal.GarleBexRouter;

import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Start of the mod: wires the router, the command and the manager's lifecycle to the game bus.
 */
@Mod(GarleBexMod.MOD_ID)
public final class GarleBexMod {
	/** The mod id, also the namespace of the personal dimensions. */
	public static final String MOD_ID = "garlebex";

	/** The mod's log; every line starts with {@code [GarleBex]}. */
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/** Constructed once by the loader. */
	public GarleBexMod() {
		// The router and the command are wired at construction, before any server exists; only the
		// manager waits for a started server.
		GarleBexRouter.register(NeoForge.EVENT_BUS);
		NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class,
				event -> GarleBexCommand.register(event.getDispatcher()));
		NeoForge.EVENT_BUS.addListener(ServerStartedEvent.class,
				event -> GarleBexRegistry.install(event.getServer()));
		// A manager exists only between server start and stopping. Ticks outside that window find
		// null and skip.
		NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, event -> {
			GarleBexManager manager = GarleBexRegistry.manager(event.getServer());
			if (manager != null) {
				manager.tick();
			}
		});
		// After stopping, manager() gives null until the next start installs a new manager.
		NeoForge.EVENT_BUS.addListener(ServerStoppingEvent.class, event -> GarleBexRegistry.clear());
	}
}
