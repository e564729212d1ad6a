/*
 * Serves as the economy hub screen, showing the viewer's balance and buttons that open the bank,
 * shared bank, auction, history or statistics menu. Opening it registers the viewer's UUID and
 * name with EconomyStorage, lays out the 54 GUI slots and the player inventory, and paints the
 * buttons once. Clicks on any other slot, including the player inventory, do nothing, because the
 * base handler is not called from clicked.
 */
package fr.lorrilor.evoeconomy.menu;

import fr.lorrilor.evoeconomy.data.EconomyStorage;
import fr.lorrilor.evoeconomy.util.EconomyValues;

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

public final class EconomyHubMenu extends BaseGuiMenu {
    private final SimpleContainer gui = new SimpleContainer(54);
    private final ServerPlayer player;

    public EconomyHubMenu(int id, Inventory inv) {
        super(MenuType.GENERIC_9x6, id);
        this.player = (ServerPlayer) inv.player;
        // Registers the viewer's name on each open, so storage holds their current profile name.
        EconomyStorage.get().remember(player.getUUID(), player.getGameProfile().getName());
        for (int i = 0; i < 54; i++) addSlot(new MenuUtil.LockedSlot(gui, i, 8 + (i % 9) * 18, 18 + (i / 9) * 18));
        addPlayerInventory(inv, 139);
        refresh();
    }

    private void refresh() {
        // Every slot gets filler first, so only the buttons placed below differ.
        for (int i = 0; i < 54; i++) gui.setItem(i, MenuUtil.named(Items.GRAY_STAINED_GLASS_PANE, "gui.evoeconomy.empty"));
        // The balance is read once when the menu is built, since refresh is only called from the
        // constructor.
        gui.setItem(4, MenuUtil.namedLiteral(Items.EMERALD, "Solde personnel: " + EconomyValues.format(EconomyStorage.get().balance(player.getUUID()))));
        gui.setItem(19, MenuUtil.named(Items.GOLD_INGOT, "gui.evoeconomy.bank"));
        gui.setItem(21, MenuUtil.namedLiteral(Items.ENDER_CHEST, "Coffre-fort / Compte partage"));
        gui.setItem(23, MenuUtil.named(Items.CHEST, "gui.evoeconomy.auction"));
        gui.setItem(25, MenuUtil.namedLiteral(Items.WRITABLE_BOOK, "Historique des transactions"));
        gui.setItem(31, MenuUtil.named(Items.COMPARATOR, "gui.evoeconomy.stats"));
        gui.setItem(49, MenuUtil.namedLiteral(Items.BARRIER, "Fermer"));
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player viewer) {
        if (slotId == 19) {
            // Each button closes this container before opening its target menu through that menu's
            // Provider.
            viewer.closeContainer();
            player.openMenu(new BankMenu.Provider());
        } else if (slotId == 21) {
            viewer.closeContainer();
            player.openMenu(new SharedBankMenu.Provider());
        } else if (slotId == 23) {
            viewer.closeContainer();
            player.openMenu(new AuctionMenu.Provider());
        } else if (slotId == 25) {
            viewer.closeContainer();
            player.openMenu(new HistoryMenu.Provider());
        } else if (slotId == 31) {
            viewer.closeContainer();
            player.openMenu(new StatisticsMenu.Provider());
        } else if (slotId == 49) {
            viewer.closeContainer();
        }
    }

    @Override
    public boolean stillValid(Player viewer) { return true; }

    @Override
    public ItemStack quickMoveStack(Player viewer, int index) { return ItemStack.EMPTY; }

    public static final class Provider implements MenuProvider {
        @Override public Component getDisplayName() { return Component.translatable("gui.evoeconomy.title"); }
        @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) { return new EconomyHubMenu(id, inv); }
    }
}
