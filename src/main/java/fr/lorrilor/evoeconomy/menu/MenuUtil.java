package fr.lorrilor.evoeconomy.menu;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * Buttons and fillers shared by the menus.
 */
public final class MenuUtil {
    private MenuUtil() {
    }

    /**
     * One item named with the translation of the key.
     */
    public static ItemStack named(ItemLike item, String translationKey) {
        return withName(item, Component.translatable(translationKey));
    }

    /**
     * One item named with the text as it is.
     */
    public static ItemStack namedLiteral(ItemLike item, String text) {
        return withName(item, Component.literal(text));
    }

    private static ItemStack withName(ItemLike item, Component name) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.CUSTOM_NAME, name);
        return stack;
    }

    /**
     * A button or filler slot: nothing can be placed in it or taken from it.
     */
    public static final class LockedSlot extends Slot {
        public LockedSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }

        @Override
        public boolean mayPickup(Player player) {
            return false;
        }
    }
}
