// Stand-in for Minecraft's numeric tags (byte, int, long, float, double) in one class; the boxed
// type of the value is the tag type.
package net.minecraft.nbt;

public record NumericTag(Number value) implements Tag {
	@Override
	public byte getId() {
		return value instanceof Byte ? 1 : value instanceof Integer ? 3 : value instanceof Long ? 4 : value instanceof Float ? 5 : (byte) 6;
	}

	@Override
	public String toString() {
		return value + (value instanceof Byte ? "b" : value instanceof Long ? "L" : value instanceof Float ? "f" : value instanceof Double ? "d" : "");
	}
}
