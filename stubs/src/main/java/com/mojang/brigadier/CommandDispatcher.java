// Stand-in for Brigadier's CommandDispatcher (host library; the mod runs against it here).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
	private static final String UNKNOWN_COMMAND = "Unknown or incomplete command, see below for error";
	private static final String INCORRECT_ARGUMENT = "Incorrect argument for command";
	private static final String TRAILING_DATA = "Expected whitespace to end one argument, but found trailing data";

	private final RootCommandNode<S> root = new RootCommandNode<>();

	public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
		LiteralCommandNode<S> node = command.build();
		root.addChild(node);
		// Returns the node left in the tree, which is the older one when the name was taken.
		// Brigadier returns the newly built node instead.
		return (LiteralCommandNode<S>) root.getChild(node.getName());
	}

	/** Parses the whole input against the tree and runs the command of the last node reached. */
	public int execute(String input, S source) throws CommandSyntaxException {
		StringReader reader = new StringReader(input);
		Map<String, Object> arguments = new LinkedHashMap<>();
		CommandSyntaxException[] failure = new CommandSyntaxException[1];
		CommandNode<S> last = walk(root, reader, arguments, failure);
		if (last == null) {
			throw failure[0];
		}
		if (last.getCommand() == null) {
			throw new CommandSyntaxException(UNKNOWN_COMMAND, input, input.length());
		}
		return last.getCommand().run(new CommandContext<>(source, arguments));
	}

	/**
	 * Tries the children of {@code node} (literals first) at the reader's cursor and recurses into each match.
	 * Returns the node at which the input ends, or null; on null, {@code failure[0]} holds the error
	 * furthest into the input (the first one found on a tie).
	 */
	private CommandNode<S> walk(CommandNode<S> node, StringReader reader, Map<String, Object> arguments,
			CommandSyntaxException[] failure) {
		int start = reader.getCursor();
		List<CommandNode<S>> candidates = new ArrayList<>();
		for (CommandNode<S> child : node.getChildren()) {
			if (child instanceof LiteralCommandNode) {
				candidates.add(child);
			}
		}
		// Arguments are still tried after a literal matched but its subtree failed. Brigadier
		// skips argument children when the word equals a literal.
		for (CommandNode<S> child : node.getChildren()) {
			if (!(child instanceof LiteralCommandNode)) {
				candidates.add(child);
			}
		}
		for (CommandNode<S> child : candidates) {
			reader.setCursor(start);
			Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
			try {
				child.parse(reader, childArguments);
				if (reader.canRead() && reader.peek() != ' ') {
					throw new CommandSyntaxException(TRAILING_DATA, reader.getString(), reader.getCursor());
				}
			} catch (CommandSyntaxException e) {
				if (!(child instanceof LiteralCommandNode)) {
					offer(failure, e);
				}
				continue;
			}
			CommandNode<S> end = child;
			if (reader.canRead()) {
				reader.skip();
				end = walk(child, reader, childArguments, failure);
			}
			if (end != null) {
				arguments.putAll(childArguments);
				return end;
			}
		}
		reader.setCursor(start);
		offer(failure, new CommandSyntaxException(node == root ? UNKNOWN_COMMAND : INCORRECT_ARGUMENT,
				reader.getString(), start));
		return null;
	}

	private static void offer(CommandSyntaxException[] failure, CommandSyntaxException e) {
		if (failure[0] == null || e.getCursor() > failure[0].getCursor()) {
			failure[0] = e;
		}
	}
}
