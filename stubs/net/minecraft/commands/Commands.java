// Stand-in for Minecraft's Commands: the server's command dispatcher and how a typed line is run.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;

public final class Commands {
	/** Permission level of server operators who may run admin commands. */
	public static final int LEVEL_ADMINS = 3;

	private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

	public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
		return LiteralArgumentBuilder.literal(name);
	}

	public CommandDispatcher<CommandSourceStack> getDispatcher() {
		return this.dispatcher;
	}

	/** Runs a command line, with or without its leading '/'; an error answers the source. */
	public void performPrefixedCommand(CommandSourceStack source, String command) {
		try {
			this.dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
		} catch (CommandSyntaxException e) {
			source.sendFailure(Component.literal(e.getMessage()));
		}
	}
}
