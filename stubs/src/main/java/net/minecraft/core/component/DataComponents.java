// Stand-in for Minecraft's DataComponents: the three components the mod reads or sets. Names
// and pages are saved as plain text.
package net.minecraft.core.component;

import java.util.List;

import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.WritableBookContent;
import net.minecraft.world.item.component.WrittenBookContent;

public class DataComponents {
	/**
	 * Only a name's plain text is saved here, so its style is lost, while the game keeps the full
	 * component.
	 */
	public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>("custom_name",
		name -> new StringTag(name.getString()), tag -> Component.literal(((StringTag) tag).value()));
	public static final DataComponentType<WritableBookContent> WRITABLE_BOOK_CONTENT = new DataComponentType<>("writable_book_content",
		book -> ListTag.ofStrings(book.pages()), tag -> new WritableBookContent(strings(tag)));
	/**
	 * Only the pages' plain text is saved here. The game's written book content also keeps the
	 * title, author, generation and formatted pages.
	 */
	public static final DataComponentType<WrittenBookContent> WRITTEN_BOOK_CONTENT = new DataComponentType<>("written_book_content",
		book -> ListTag.ofStrings(book.pages().stream().map(Component::getString).toList()),
		tag -> new WrittenBookContent(strings(tag).stream().map(Component::literal).toList()));
	public static final List<DataComponentType<?>> ALL = List.of(CUSTOM_NAME, WRITABLE_BOOK_CONTENT, WRITTEN_BOOK_CONTENT);

	private static List<String> strings(Tag tag) {
		return ((ListTag) tag).stream().map(page -> ((StringTag) page).value()).toList();
	}
}
