// Stand-in for Minecraft's HolderLookup. The stand-in's item saving needs no lookup, so a
// provider is only passed along.
package net.minecraft.core;

public interface HolderLookup {
	interface Provider {
		Provider NONE = new Provider() {};
	}
}
