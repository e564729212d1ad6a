package fr.lorrilor.evoeconomy.menu;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;

/**
 * Base of the mod's 9x6 chest-style screens. The 54 menu slots come first, so the player's
 * inventory, added after them, starts at slot 54.
 */
public abstract class BaseGuiMenu extends AbstractContainerMenu {
    protected BaseGuiMenu(MenuType<?> type, int id) {
        super(type, id);
    }

    /**
     * Adds the 27 main inventory slots in three rows from y, then the 9 hotbar slots at y + 58,
     * 18 px apart from x 8, as a chest screen lays them out.
     */
    protected void addPlayerInventory(Inventory inv, int y) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) addSlot(new Slot(inv, 9 + row * 9 + col, 8 + col * 18, y + row * 18));
        }
        for (int col = 0; col < 9; col++) addSlot(new Slot(inv, col, 8 + col * 18, y + 58));
    }
}
