/*
 * Shows the stored transaction history as a paged chest grid of paper items, 45 entries per page
 * in slots 0–44, with the bottom row holding previous and next arrows, a page label and a back
 * button. The constructor builds the slots and draws page 0; each click on an arrow changes the
 * page counter and calls refresh, which rebuilds all slots from EconomyStorage's history list, so
 * every redraw reads the list as it is at that moment.
 */
package fr.lorrilor.evoeconomy.menu;

import fr.lorrilor.evoeconomy.data.EconomyStorage;
import fr.lorrilor.evoeconomy.util.EconomyValues;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class HistoryMenu extends BaseGuiMenu {
    private final SimpleContainer gui = new SimpleContainer(54);
    private final ServerPlayer player;
    private int page;

    public HistoryMenu(int id, Inventory inv) {
        super(MenuType.GENERIC_9x6, id);
        this.player = (ServerPlayer) inv.player;
        // Slot i sits at column i % 9 and row i / 9, 18 pixels apart from (8, 18); for example i =
        // 10 lands at (26, 36).
        for (int i = 0; i < 54; i++) addSlot(new MenuUtil.LockedSlot(gui, i, 8 + (i % 9) * 18, 18 + (i / 9) * 18));
        addPlayerInventory(inv, 139);
        refresh();
    }

    private void refresh() {
        // Every slot is reset to a pane first, so a short last page does not keep entries left
        // over from the page drawn before it.
        for (int i = 0; i < 54; i++) gui.setItem(i, MenuUtil.named(Items.GRAY_STAINED_GLASS_PANE, "gui.evoeconomy.empty"));
        List<EconomyStorage.Transaction> list = EconomyStorage.get().history;
        // Page p covers list indices p * 45 to p * 45 + 44; with 100 entries, page 2 starts at 90
        // and shows only 10 papers.
        int start = page * 45;
        for (int i = 0; i < 45 && start + i < list.size(); i++) {
            EconomyStorage.Transaction transaction = list.get(start + i);
            // Time is shown in the server's default time zone, not the viewer's.
            String date = Instant.ofEpochMilli(transaction.time).atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("dd/MM HH:mm"));
            gui.setItem(i, MenuUtil.namedLiteral(Items.PAPER, date + " | " + transaction.actor + " | " + transaction.type + " | " + EconomyValues.format(transaction.amount) + " | " + transaction.detail));
        }
        gui.setItem(45, MenuUtil.namedLiteral(Items.ARROW, "Page precedente"));
        gui.setItem(49, MenuUtil.namedLiteral(Items.BOOK, "Page " + (page + 1)));
        gui.setItem(53, MenuUtil.namedLiteral(Items.ARROW, "Page suivante"));
        gui.setItem(52, MenuUtil.named(Items.BARRIER, "gui.evoeconomy.back"));
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player viewer) {
        // The previous arrow does nothing on page 0, so page never goes negative.
        if (slotId == 45 && page > 0) { page--; refresh(); return; }
        // Moves on only if an entry exists past this page: with 90 entries on page 1, (1 + 1) * 45
        // = 90 is not below 90, so the click is ignored.
        if (slotId == 53 && (page + 1) * 45 < EconomyStorage.get().history.size()) { page++; refresh(); return; }
        if (slotId == 52) { viewer.closeContainer(); player.openMenu(new EconomyHubMenu.Provider()); }
    }

    @Override
    public boolean stillValid(Player viewer) {
        // Never reports invalid, so the menu stays open regardless of where the player moves.
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player viewer, int index) {
        // Returning an empty stack makes shift-clicks move nothing in or out of the grid.
        return ItemStack.EMPTY;
    }

    public static final class Provider implements MenuProvider {
        @Override public Component getDisplayName() { return Component.literal("Historique economique"); }
        @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) { return new HistoryMenu(id, inv); }
    }
}
