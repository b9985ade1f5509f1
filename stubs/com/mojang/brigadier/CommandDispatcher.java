// Stand-in for Brigadier's CommandDispatcher: the registered command trees and their execution.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class CommandDispatcher<S> {
	private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

	public void register(LiteralArgumentBuilder<S> command) {
		this.root.then(command);
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		// Only space-split literal words match here, whereas real Brigadier also parses argument
		// nodes.
		return this.root.execute(input.trim().split(" +"), 0, source);
	}
}
