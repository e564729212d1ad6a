// Stand-in for Minecraft's WrittenBookContent: the pages of a signed book.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.network.chat.Component;

public record WrittenBookContent(List<Component> pages) {
	public List<Component> getPages(boolean filtered) { return pages; }
}
