// Stand-in for Brigadier's LiteralArgumentBuilder: one literal word of a command tree, with its children.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LiteralArgumentBuilder<S> {
	/** What a command node runs (Brigadier's {@code Command}). */
	public interface Command<S> {
		int run(CommandContext<S> context) throws CommandSyntaxException;
	}

	private final String literal;
	private final Map<String, LiteralArgumentBuilder<S>> children = new LinkedHashMap<>();
	private Command<S> command;

	private LiteralArgumentBuilder(String literal) {
		this.literal = literal;
	}

	public static <S> LiteralArgumentBuilder<S> literal(String name) {
		return new LiteralArgumentBuilder<>(name);
	}

	/**
	 * A child with the same literal replaces the earlier one here. Brigadier merges the two nodes
	 * instead.
	 */
	public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> child) {
		this.children.put(child.literal, child);
		return this;
	}

	public LiteralArgumentBuilder<S> executes(Command<S> command) {
		this.command = command;
		return this;
	}

	/** Runs the node that the words lead to, from index {@code at} on. */
	public int execute(String[] words, int at, S source) throws CommandSyntaxException {
		if (at == words.length) {
			if (this.command == null) {
				throw new CommandSyntaxException("Unknown or incomplete command");
			}
			return this.command.run(new CommandContext<>(source));
		}
		LiteralArgumentBuilder<S> child = this.children.get(words[at]);
		if (child == null) {
			throw new CommandSyntaxException("Unknown or incomplete command");
		}
		return child.execute(words, at + 1, source);
	}
}
