/*
 * Shows read-only economy statistics from EconomyStorage in a locked six-row grid, with three
 * tabs: server totals, a wealth ranking and a bar chart of daily volume. The field view selects
 * the tab. Each tab button sets view and calls refresh, which repaints the whole grid from a new
 * EconomyStorage.get() read. Nothing is written back, and the back button returns to the economy
 * hub menu.
 */
package fr.lorrilor.evoeconomy.menu;

import fr.lorrilor.evoeconomy.data.EconomyStorage;
import fr.lorrilor.evoeconomy.util.EconomyValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

public final class StatisticsMenu extends BaseGuiMenu {
    private final SimpleContainer gui = new SimpleContainer(54);
    private final ServerPlayer player;
    /**
     * 0 shows server totals, 1 shows the ranking, and any other value shows the daily chart; it
     * starts at 0.
     */
    private int view;

    public StatisticsMenu(int id, Inventory inv) {
        super(MenuType.GENERIC_9x6, id);
        this.player = (ServerPlayer) inv.player;
        for (int i = 0; i < 54; i++) {
            // Every container slot is locked, so the grid is display-only.
            addSlot(new MenuUtil.LockedSlot(gui, i, 8 + (i % 9) * 18, 18 + (i / 9) * 18));
        }
        addPlayerInventory(inv, 139);
        refresh();
    }

    private void fill() {
        for (int i = 0; i < 54; i++) {
            gui.setItem(i, MenuUtil.named(Items.GRAY_STAINED_GLASS_PANE, "gui.evoeconomy.empty"));
        }
    }

    /**
     * Panes first cover all 54 slots, so items from the previous tab disappear. Each tab draws
     * only above the bottom row, which leaves the buttons in slots 45-53 untouched.
     */
    private void refresh() {
        fill();
        EconomyStorage storage = EconomyStorage.get();
        gui.setItem(45, MenuUtil.namedLiteral(Items.EMERALD, "Vue serveur"));
        gui.setItem(46, MenuUtil.namedLiteral(Items.GOLDEN_HELMET, "Classement richesse"));
        gui.setItem(47, MenuUtil.namedLiteral(Items.MAP, "Graphique 30 jours"));
        gui.setItem(53, MenuUtil.named(Items.BARRIER, "gui.evoeconomy.back"));

        if (view == 0) {
            gui.setItem(10, MenuUtil.namedLiteral(Items.PLAYER_HEAD, "Comptes joueurs: " + storage.balances.size()));
            gui.setItem(12, MenuUtil.namedLiteral(Items.CHEST, "Annonces actives: " + storage.auctions.size()));
            gui.setItem(14, MenuUtil.namedLiteral(Items.PAPER, "Transactions enregistrees: " + storage.history.size()));
            gui.setItem(16, MenuUtil.namedLiteral(Items.EMERALD, "Valeur bancaire totale: " + EconomyValues.format(storage.totalBankValue())));
            gui.setItem(28, MenuUtil.namedLiteral(Items.HOPPER, "Total depose: " + EconomyValues.format(storage.totalDeposited)));
            gui.setItem(30, MenuUtil.namedLiteral(Items.DROPPER, "Total retire: " + EconomyValues.format(storage.totalWithdrawn)));
            gui.setItem(32, MenuUtil.namedLiteral(Items.CHEST_MINECART, "Volume HDV: " + EconomyValues.format(storage.auctionVolume)));
            gui.setItem(34, MenuUtil.namedLiteral(Items.WRITABLE_BOOK, "Ventes HDV: " + storage.auctionSales));
        } else if (view == 1) {
            List<Map.Entry<String, Long>> rank = new ArrayList<>(storage.balances.entrySet());
            // Highest balance first; at most 36 entries are shown, in slots 0-35.
            rank.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
            for (int i = 0; i < Math.min(36, rank.size()); i++) {
                Map.Entry<String, Long> e = rank.get(i);
                // When no name is recorded, the first eight characters of the account key are
                // shown; a key of five characters is shown whole.
                String name = storage.playerNames.getOrDefault(e.getKey(), e.getKey().substring(0, Math.min(8, e.getKey().length())));
                gui.setItem(i, MenuUtil.namedLiteral(Items.GOLD_INGOT, "#" + (i + 1) + " " + name + " - " + EconomyValues.format(e.getValue())));
            }
        } else {
            List<Map.Entry<String, Long>> days = new ArrayList<>(storage.dailyVolumes.entrySet());
            // Keeps the last 30 entries in the map's iteration order.
            int start = Math.max(0, days.size() - 30);
            // Starts at 1 so the scaling below cannot divide by zero when every volume is 0.
            long max = 1L;
            for (int i = start; i < days.size(); i++) {
                max = Math.max(max, days.get(i).getValue());
            }
            // One bar per day; the stack size (1..64) shows the volume relative to the busiest day.
            int slot = 9;
            // Thirty days fill slots 9-38, and the slot < 45 bound keeps the bars off the button
            // row.
            for (int i = start; i < days.size() && slot < 45; i++, slot++) {
                Map.Entry<String, Long> e = days.get(i);
                // For example, a volume of 250 with a max of 1000 gives 250*64/1000 = 16 items. A
                // day with zero volume still shows 1 item.
                int bars = (int) Math.max(1L, Math.min(64L, e.getValue() * 64L / max));
                ItemStack stack = MenuUtil.namedLiteral(Items.LIME_STAINED_GLASS_PANE, e.getKey() + " - " + EconomyValues.format(e.getValue()));
                stack.setCount(bars);
                gui.setItem(slot, stack);
            }
        }
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player p) {
        if (slotId == 45) {
            view = 0;
            refresh();
            return;
        }
        if (slotId == 46) {
            view = 1;
            refresh();
            return;
        }
        if (slotId == 47) {
            view = 2;
            refresh();
            return;
        }
        if (slotId == 53) {
            p.closeContainer();
            player.openMenu(new EconomyHubMenu.Provider());
        }
    }

    @Override
    public boolean stillValid(Player p) {
        // Not tied to any entity or position, so the menu stays open wherever the player goes.
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player p, int index) {
        return ItemStack.EMPTY;
    }

    /**
     * Every opening creates a new menu on the server-totals tab.
     */
    public static final class Provider implements MenuProvider {
        @Override
        public Component getDisplayName() {
            return Component.translatable("gui.evoeconomy.stats");
        }

        @Override
        public AbstractContainerMenu createMenu(int id, Inventory inv, Player p) {
            return new StatisticsMenu(id, inv);
        }
    }
}
