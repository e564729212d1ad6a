// Stand-in for Minecraft's TagParser: reads SNBT such as {id:"minecraft:stone",count:3,Pos:[0.5d,64.0d,0.5d]}.
package net.minecraft.nbt;

public class TagParser {
	private final String text;
	private int pos;

	private TagParser(String text) { this.text = text; }

	/**
	 * Throws IllegalArgumentException when the text is not an SNBT compound.
	 */
	public static CompoundTag parseTag(String text) {
		// Failures are IllegalArgumentException here, where Minecraft's parseTag throws the
		// checked CommandSyntaxException.
		TagParser parser = new TagParser(text);
		if (!(parser.value() instanceof CompoundTag tag)) throw new IllegalArgumentException("Expected a compound: " + text);
		parser.skipSpaces();
		if (parser.pos != text.length()) throw new IllegalArgumentException("Trailing data at " + parser.pos + ": " + text);
		return tag;
	}

	private Tag value() {
		skipSpaces();
		if (peek() == '{') {
			CompoundTag tag = new CompoundTag();
			pos++;
			while (!next('}')) {
				String key = word();
				expect(':');
				tag.put(key, value());
				// The comma is optional here, so {a:1 b:2} parses, while Minecraft requires a
				// comma between entries.
				next(',');
			}
			return tag;
		}
		// Typed arrays are not recognised: [I;1,2] gives a list of the string I;1 and the int 2.
		if (peek() == '[') {
			ListTag list = new ListTag();
			pos++;
			while (!next(']')) {
				list.add(value());
				next(',');
			}
			return list;
		}
		boolean quoted = peek() == '"' || peek() == '\'';
		String word = word();
		if (quoted) return new StringTag(word);
		if (word.equals("true") || word.equals("false")) return new NumericTag((byte) (word.equals("true") ? 1 : 0));
		try {
			String number = word.substring(0, word.length() - 1);
			switch (Character.toLowerCase(word.charAt(word.length() - 1))) {
				case 'b': return new NumericTag(Byte.parseByte(number));
				case 's': return new NumericTag(Short.parseShort(number));
				case 'l': return new NumericTag(Long.parseLong(number));
				case 'f': return new NumericTag(Float.parseFloat(number));
				case 'd': return new NumericTag(Double.parseDouble(number));
				default: return word.contains(".") ? new NumericTag(Double.parseDouble(word)) : new NumericTag(Integer.parseInt(word));
			}
		} catch (NumberFormatException e) {
			return new StringTag(word);
		}
	}

	/**
	 * A quoted string with its escapes, or an unquoted run of characters.
	 */
	private String word() {
		skipSpaces();
		StringBuilder out = new StringBuilder();
		char quote = peek();
		if (quote == '"' || quote == '\'') {
			pos++;
			while (peek() != quote) {
				if (peek() == '\\') pos++;
				out.append(text.charAt(pos++));
			}
			pos++;
		} else {
			while (pos < text.length() && ",:}] ".indexOf(peek()) < 0) out.append(text.charAt(pos++));
			if (out.length() == 0) throw new IllegalArgumentException("Expected a value at " + pos + ": " + text);
		}
		return out.toString();
	}

	private void expect(char c) {
		if (!next(c)) throw new IllegalArgumentException("Expected '" + c + "' at " + pos + ": " + text);
	}

	private boolean next(char c) {
		skipSpaces();
		if (pos < text.length() && text.charAt(pos) == c) {
			pos++;
			return true;
		}
		return false;
	}

	private char peek() {
		if (pos >= text.length()) throw new IllegalArgumentException("Unexpected end: " + text);
		return text.charAt(pos);
	}

	private void skipSpaces() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
	}
}
