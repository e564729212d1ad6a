// Stand-in for Minecraft's StringTag.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
	@Override
	public byte getId() { return 8; }

	@Override
	public String toString() { return quote(value); }

	/**
	 * Always wraps the text in double quotes and escapes inner ones, whereas Minecraft's quoting
	 * switches to single quotes when the text holds a double quote.
	 */
	static String quote(String text) { return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\""; }
}
