// Stand-in for Minecraft's ListTag. Int arrays are stored as lists of ints.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Any tag type can be added here, unlike Minecraft's ListTag, which rejects an element whose type
 * differs from the rest.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
	public static ListTag ofStrings(List<String> values) {
		ListTag list = new ListTag();
		for (String value : values) list.add(new StringTag(value));
		return list;
	}

	@Override
	public byte getId() { return 9; }

	public CompoundTag getCompound(int index) { return get(index) instanceof CompoundTag tag ? tag : new CompoundTag(); }

	@Override
	public String toString() { return stream().map(Tag::toString).collect(Collectors.joining(",", "[", "]")); }
}
