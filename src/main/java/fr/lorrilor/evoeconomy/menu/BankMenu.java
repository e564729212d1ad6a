/*
 * Provides a personal bank screen where the viewer sees their balance, withdraws coins and
 * deposits all valued items from their inventory. The constructor lays out 54 GUI slots and then
 * the player inventory. refresh repaints the buttons and the balance. clicked routes the button
 * slots to withdraw or depositAll; each of these updates EconomyStorage and then repaints, so the
 * balance label stays current. Clicks on the player inventory, at menu index 54 and up, pass to
 * the base menu; other GUI clicks are ignored.
 */
package fr.lorrilor.evoeconomy.menu;

import fr.lorrilor.evoeconomy.data.EconomyStorage;
import fr.lorrilor.evoeconomy.registry.ModItems;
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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class BankMenu extends BaseGuiMenu {
    private final SimpleContainer gui = new SimpleContainer(54);
    private final ServerPlayer player;

    public BankMenu(int id, Inventory inv) {
        super(MenuType.GENERIC_9x6, id);
        this.player = (ServerPlayer) inv.player;
        // GUI slots are added before the player inventory so that button indices 0-53 match
        // container positions.
        for (int i = 0; i < 54; i++) addSlot(new MenuUtil.LockedSlot(gui, i, 8 + (i % 9) * 18, 18 + (i / 9) * 18));
        addPlayerInventory(inv, 139);
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < 54; i++) gui.setItem(i, MenuUtil.named(Items.GRAY_STAINED_GLASS_PANE, "gui.evoeconomy.empty"));
        // Builds one literal name from the translated label and the formatted balance, read fresh
        // from storage.
        gui.setItem(4, MenuUtil.namedLiteral(Items.EMERALD, Component.translatable("gui.evoeconomy.balance").getString() + ": " + EconomyValues.format(EconomyStorage.get().balance(player.getUUID()))));
        gui.setItem(20, MenuUtil.named(ModItems.IRON_COIN.get(), "gui.evoeconomy.withdraw_iron"));
        gui.setItem(22, MenuUtil.named(ModItems.GOLD_COIN.get(), "gui.evoeconomy.withdraw_gold"));
        gui.setItem(24, MenuUtil.named(ModItems.NETHERITE_COIN.get(), "gui.evoeconomy.withdraw_netherite"));
        gui.setItem(40, MenuUtil.named(Items.HOPPER, "gui.evoeconomy.deposit_all"));
        gui.setItem(49, MenuUtil.named(Items.BARRIER, "gui.evoeconomy.back"));
    }

    private void depositAll() {
        // Scans every inventory slot; each stack with a positive value is removed whole and its
        // value summed, e.g. two stacks worth 10 and 5 give a total of 15 and both slots are
        // emptied.
        long total = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            long value = EconomyValues.value(stack);
            if (value > 0) {
                total += value;
                player.getInventory().setItem(i, ItemStack.EMPTY);
            }
        }
        // Storage, the global deposit total, the history and the message are touched only when
        // something was deposited; the repaint below runs either way.
        if (total > 0) {
            EconomyStorage.get().add(player.getUUID(), total);
            EconomyStorage.get().totalDeposited += total;
            EconomyStorage.get().record(player.getGameProfile().getName(), "DEPOSIT", total, "Banque personnelle");
            player.displayClientMessage(Component.translatable("message.evoeconomy.deposited", EconomyValues.format(total)), true);
        }
        refresh();
    }

    private void withdraw(Item coin, long unit, int amount) {
        // cost is the coin's unit value times the count; e.g. a shift-click on a coin of unit u
        // costs 64u.
        long cost = unit * amount;
        // When take reports a short balance, no coins are created and nothing is recorded.
        if (!EconomyStorage.get().take(player.getUUID(), cost)) {
            player.displayClientMessage(Component.translatable("message.evoeconomy.not_enough_bank"), true);
            return;
        }
        ItemStack stack = new ItemStack(coin, amount);
        // Coins that do not fit in the inventory are dropped.
        if (!player.getInventory().add(stack)) player.drop(stack, false);
        EconomyStorage.get().totalWithdrawn += cost;
        // The history entry carries a negative amount for a withdrawal, the opposite sign of a
        // deposit entry.
        EconomyStorage.get().record(player.getGameProfile().getName(), "WITHDRAW", -cost, "Banque personnelle");
        refresh();
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player viewer) {
        // Shift-click (QUICK_MOVE) withdraws 64 coins; any other click withdraws one.
        int amount = clickType == ClickType.QUICK_MOVE ? 64 : 1;
        if (slotId == 20) withdraw(ModItems.IRON_COIN.get(), EconomyValues.IRON, amount);
        else if (slotId == 22) withdraw(ModItems.GOLD_COIN.get(), EconomyValues.GOLD, amount);
        else if (slotId == 24) withdraw(ModItems.NETHERITE_COIN.get(), EconomyValues.NETHERITE, amount);
        else if (slotId == 40) depositAll();
        else if (slotId == 49) { viewer.closeContainer(); player.openMenu(new EconomyHubMenu.Provider()); }
        else if (slotId >= 54) super.clicked(slotId, button, clickType, viewer);
    }

    @Override
    public boolean stillValid(Player viewer) { return true; }

    /**
     * Returning EMPTY disables shift-click transfers.
     */
    @Override
    public ItemStack quickMoveStack(Player viewer, int index) { return ItemStack.EMPTY; }

    public static final class Provider implements MenuProvider {
        @Override public Component getDisplayName() { return Component.translatable("gui.evoeconomy.bank"); }
        @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) { return new BankMenu(id, inv); }
    }
}
