// Stand-in for Minecraft's NBT tags. toString() gives SNBT, which TagParser reads back.
package net.minecraft.nbt;

public interface Tag {
	byte TAG_COMPOUND = 10;

	byte getId();
}
