// Stand-in for Brigadier's CommandDispatcher: walks the literal tree word by word, checking each
// node's requirement, and runs the last node's command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
	private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

	public void register(LiteralArgumentBuilder<S> command) { roots.put(command.getLiteral(), command); }

	/**
	 * Throws IllegalArgumentException for an unknown, incomplete or forbidden command.
	 */
	public int execute(String input, S source) {
		Map<String, LiteralArgumentBuilder<S>> level = roots;
		LiteralArgumentBuilder<S> node = null;
		for (String word : input.trim().split("\\s+")) {
			node = level.get(word);
			if (node == null || !node.getRequirement().test(source)) throw new IllegalArgumentException("Unknown or incomplete command: " + input);
			level = node.getChildren();
		}
		if (node == null || node.getCommand() == null) throw new IllegalArgumentException("Unknown or incomplete command: " + input);
		return node.getCommand().run(new CommandContext<>(source));
	}
}
