package com.garlebex.command;

import com.garlebex.GarleBexMod;
import com.garlebex.dimension.GarleBexManager;
import com.garlebex.dimension.GarleBexRegistry;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * {@code /garlebex tp global}: takes a player to the shared End's spawn platform, as the vanilla End
 * portal does.
 */
public final class GarleBexCommand {
	private GarleBexCommand() {
	}

	/** Registers the command on the server's dispatcher. */
	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		dispatcher.register(Commands.literal("garlebex")
				.then(Commands.literal("tp")
						.then(Commands.literal("global").executes(GarleBexCommand::teleportGlobal))));
	}

	/**
	 * Returns 1 when the player arrived, and 0 when refused or when the hop is cancelled.
	 */
	private static int teleportGlobal(CommandContext<CommandSourceStack> context) {
		ServerPlayer player = context.getSource().getPlayerOrException();
		// With no manager installed, the permission check is skipped and the hop goes ahead.
		GarleBexManager manager = GarleBexRegistry.manager(player.getServer());
		// Same rule as the router: with the global End disallowed only operators may enter it.
		if (manager != null && !manager.isGlobalEndAllowed() && !player.hasPermissions(Commands.LEVEL_ADMINS)) {
			context.getSource().sendFailure(Component.literal("The global End is currently disabled."));
			return 0;
		}
		// The manager builds the arrival, so the player lands on the End platform as from a
		// vanilla portal, at (100.5, 49, 0.5) in the test.
		ServerLevel end = player.getServer().getLevel(Level.END);
		// From the overworld the router may still redirect or stop this hop.
		if (player.changeDimension(GarleBexManager.arrivalTransition(end, player)) == null) {
			return 0;
		}
		GarleBexMod.LOGGER.info("[GarleBex] {} went to the global End", player.getGameProfile().getName());
		return 1;
	}
}
