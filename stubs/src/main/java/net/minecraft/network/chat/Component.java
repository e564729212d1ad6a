// Stand-in for Minecraft's Component (and MutableComponent): literal or translated text with
// appended siblings. Translatable text fills its %s places with the arguments. Two components
// are equal when they read the same.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.List;

import net.minecraft.locale.Language;

public class Component {
	private final String text;
	private final Object[] args;
	private final List<Component> siblings = new ArrayList<>();

	private Component(String text, Object[] args) {
		this.text = text;
		this.args = args;
	}

	public static Component literal(String text) { return new Component(text, null); }
	public static Component translatable(String key, Object... args) { return new Component(key, args); }
	public static Component empty() { return literal(""); }

	public Component append(Component sibling) {
		siblings.add(sibling);
		return this;
	}

	public Component copy() {
		Component copy = new Component(text, args);
		copy.siblings.addAll(siblings);
		return copy;
	}

	public String getString() {
		StringBuilder out = new StringBuilder(args == null ? text : translate());
		for (Component sibling : siblings) out.append(sibling.getString());
		return out.toString();
	}

	private String translate() {
		String template = Language.get(text);
		try {
			// String.format also honours %d and other Java conversions, where Minecraft's
			// translations accept only %s and %n$s and show the template for the rest.
			return String.format(template, Arrays.stream(args).map(arg -> arg instanceof Component c ? c.getString() : String.valueOf(arg)).toArray());
		} catch (IllegalFormatException e) {
			return template;
		}
	}

	@Override
	public boolean equals(Object other) { return other instanceof Component c && c.getString().equals(getString()); }

	@Override
	public int hashCode() { return getString().hashCode(); }

	@Override
	public String toString() { return getString(); }
}
