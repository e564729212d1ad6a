/*
 * Shows a shared coin balance kept in EconomyStorage under a string key, with buttons to withdraw
 * iron, gold or netherite coins and to deposit every valued item the player carries. The key is
 * fixed when the menu is built: a manually assigned group key if storage has one for the player,
 * else the scoreboard team name, else a personal key from the UUID. Every deposit with a positive
 * total and every successful withdrawal changes the balance, writes a history record with the key
 * as its detail, and redraws the grid through refresh.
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
import net.minecraft.world.scores.PlayerTeam;

public final class SharedBankMenu extends BaseGuiMenu {
    private final SimpleContainer gui = new SimpleContainer(54);
    private final ServerPlayer player; private final String key;

    public SharedBankMenu(int id, Inventory inv) {
        super(MenuType.GENERIC_9x6, id);
        this.player = (ServerPlayer) inv.player;
        String manualKey = EconomyStorage.get().sharedGroupKey(player.getUUID());
        if (manualKey != null) key = manualKey;
        else {
            PlayerTeam team = player.getTeam();
            // Players on the same team, for example "red", share the single balance under
            // "team:red"; a player with no team gets an account of their own.
            key = team == null ? "personal:" + player.getUUID() : "team:" + team.getName();
        }
        for (int i = 0; i < 54; i++) addSlot(new MenuUtil.LockedSlot(gui, i, 8 + (i % 9) * 18, 18 + (i / 9) * 18));
        addPlayerInventory(inv, 139);
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < 54; i++) gui.setItem(i, MenuUtil.named(Items.GRAY_STAINED_GLASS_PANE, "gui.evoeconomy.empty"));
        gui.setItem(4, MenuUtil.namedLiteral(Items.ENDER_CHEST, Component.translatable("gui.evoeconomy.group_bank").getString() + ": " + EconomyValues.format(EconomyStorage.get().sharedBalance(key))));
        gui.setItem(20, MenuUtil.named(ModItems.IRON_COIN.get(), "gui.evoeconomy.withdraw_iron"));
        gui.setItem(22, MenuUtil.named(ModItems.GOLD_COIN.get(), "gui.evoeconomy.withdraw_gold"));
        gui.setItem(24, MenuUtil.named(ModItems.NETHERITE_COIN.get(), "gui.evoeconomy.withdraw_netherite"));
        gui.setItem(40, MenuUtil.named(Items.HOPPER, "gui.evoeconomy.deposit_all"));
        gui.setItem(49, MenuUtil.named(Items.BARRIER, "gui.evoeconomy.back"));
    }

    private void deposit() {
        long total = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            long value = EconomyValues.value(stack);
            // Every stack with a positive value is counted whole and cleared, across all inventory
            // slots the container reports.
            if (value > 0) { total += value; player.getInventory().setItem(i, ItemStack.EMPTY); }
        }
        // Nothing is stored or recorded when no valued item was found; the grid is still redrawn.
        if (total > 0) { EconomyStorage.get().addShared(key, total); EconomyStorage.get().record(player.getGameProfile().getName(), "SHARED_DEPOSIT", total, key); }
        refresh();
    }

    private void withdraw(Item coin, long unit, int amount) {
        // Cost is the coin's unit value times the count, so a shift-click costs 64 units of that
        // coin.
        long cost = unit * amount;
        // If the shared balance cannot cover the cost, no coins are created and nothing is
        // recorded.
        if (!EconomyStorage.get().takeShared(key, cost)) { player.displayClientMessage(Component.translatable("message.evoeconomy.not_enough_bank"), true); return; }
        ItemStack stack = new ItemStack(coin, amount);
        // Coins that the inventory does not accept are dropped at the player rather than lost.
        if (!player.getInventory().add(stack)) player.drop(stack, false);
        // Withdrawals are recorded with a negative amount so they read apart from deposits in the
        // history.
        EconomyStorage.get().record(player.getGameProfile().getName(), "SHARED_WITHDRAW", -cost, key);
        refresh();
    }

    @Override
    public void clicked(int slot, int button, ClickType type, Player viewer) {
        // Shift-click withdraws 64 coins; any other click type withdraws one.
        int amount = type == ClickType.QUICK_MOVE ? 64 : 1;
        if (slot == 20) withdraw(ModItems.IRON_COIN.get(), EconomyValues.IRON, amount);
        else if (slot == 22) withdraw(ModItems.GOLD_COIN.get(), EconomyValues.GOLD, amount);
        else if (slot == 24) withdraw(ModItems.NETHERITE_COIN.get(), EconomyValues.NETHERITE, amount);
        else if (slot == 40) deposit();
        else if (slot == 49) { viewer.closeContainer(); player.openMenu(new EconomyHubMenu.Provider()); }
    }

    @Override
    public boolean stillValid(Player viewer) {
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player viewer, int index) {
        return ItemStack.EMPTY;
    }

    public static final class Provider implements MenuProvider {
        @Override public Component getDisplayName() { return Component.literal("Coffre-fort / Compte partage"); }
        @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) { return new SharedBankMenu(id, inv); }
    }
}
