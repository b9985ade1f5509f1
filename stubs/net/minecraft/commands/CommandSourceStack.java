// Stand-in for Minecraft's CommandSourceStack: the player a command runs for.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class CommandSourceStack {
	private final ServerPlayer player;

	public CommandSourceStack(ServerPlayer player) {
		this.player = player;
	}

	public ServerPlayer getPlayerOrException() {
		// Never throws here, unlike Minecraft's, which throws for a source that is not a player.
		return this.player;
	}

	/** Shows the player an error line (red). */
	public void sendFailure(Component message) {
		this.player.displayClientMessage(Component.literal("§c" + message.getString()), false);
	}
}
