/*
 * Six-row chest screen that is the accountant's hub for the player's shared bank group. The
 * constructor records the player's name, locks every chest slot and draws panes and buttons.
 * refresh shows the group balance and, for the group owner, the member count. A button click
 * closes this container and then opens the shared bank, the add-member screen, the
 * member-management screen or the statistics screen.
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

public final class AccountantMenu extends BaseGuiMenu {
    private final SimpleContainer gui = new SimpleContainer(54);
    private final ServerPlayer player;

    public AccountantMenu(int id, Inventory inv) {
        super(MenuType.GENERIC_9x6, id);
        // The cast requires the menu to be built for a ServerPlayer, because it reads
        // EconomyStorage and opens further menus.
        player = (ServerPlayer) inv.player;
        EconomyStorage.get().remember(player.getUUID(), player.getGameProfile().getName());
        // Every chest slot is locked, so clicks only reach clicked(). Positions follow a 9-column,
        // 18-pixel grid; for example slot 20 sits at x=8+2*18=44, y=18+2*18=54.
        for (int i = 0; i < 54; i++) addSlot(new MenuUtil.LockedSlot(gui, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        // The player inventory starts at y=139, below the six chest rows.
        addPlayerInventory(inv, 139);
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < 54; i++) gui.setItem(i, MenuUtil.named(Items.GRAY_STAINED_GLASS_PANE, "gui.evoeconomy.empty"));
        EconomyStorage storage = EconomyStorage.get();
        String key = storage.sharedGroupKey(player.getUUID());
        // A player with no shared group key is shown a balance of 0.
        long balance = key == null ? 0 : storage.sharedBalance(key);
        // Only an owner sees a count; for others members is 0 and slot 24's label has no suffix.
        // An owner whose group has 3 members sees the label followed by " (3)".
        int members = storage.isSharedGroupOwner(player.getUUID()) ? storage.sharedMembers(player.getUUID()).size() : 0;
        gui.setItem(4, MenuUtil.namedLiteral(Items.EMERALD, Component.translatable("gui.evoeconomy.accountant").getString()));
        gui.setItem(20, MenuUtil.namedLiteral(Items.ENDER_CHEST, Component.translatable("gui.evoeconomy.group_bank").getString() + ": " + EconomyValues.format(balance)));
        gui.setItem(22, MenuUtil.named(Items.LIME_DYE, "gui.evoeconomy.add_bank_member"));
        gui.setItem(24, MenuUtil.namedLiteral(Items.PLAYER_HEAD, Component.translatable("gui.evoeconomy.manage_bank_members").getString() + (members > 0 ? " (" + members + ")" : "")));
        gui.setItem(31, MenuUtil.named(Items.COMPARATOR, "gui.evoeconomy.stats"));
        gui.setItem(49, MenuUtil.named(Items.BARRIER, "gui.evoeconomy.close"));
    }

    @Override
    public void clicked(int slot, int button, ClickType type, Player p) {
        EconomyStorage storage = EconomyStorage.get();
        if (slot == 20) {
            // The group is created on demand before the shared bank opens.
            if (storage.sharedGroupKey(player.getUUID()) == null) storage.ensureSharedGroup(player.getUUID());
            p.closeContainer();
            player.openMenu(new SharedBankMenu.Provider());
            return;
        }
        if (slot == 22) {
            // The group is also created on demand here, and the owner check after it decides
            // whether the add screen opens.
            if (storage.sharedGroupKey(player.getUUID()) == null) storage.ensureSharedGroup(player.getUUID());
            if (!storage.isSharedGroupOwner(player.getUUID())) {
                player.displayClientMessage(Component.translatable("message.evoeconomy.bank_owner_only"), true);
                return;
            }
            p.closeContainer();
            player.openMenu(new BankMemberMenu.Provider(false));
            return;
        }
        if (slot == 24) {
            // Unlike slot 22, no group is created before this owner check.
            if (!storage.isSharedGroupOwner(player.getUUID())) {
                player.displayClientMessage(Component.translatable("message.evoeconomy.bank_owner_only"), true);
                return;
            }
            p.closeContainer();
            player.openMenu(new BankMemberMenu.Provider(true));
            return;
        }
        if (slot == 31) {
            p.closeContainer();
            player.openMenu(new StatisticsMenu.Provider());
            return;
        }
        // Every other slot, the player inventory included, is ignored because super.clicked is not
        // called here, so no item can move.
        if (slot == 49) p.closeContainer();
    }

    @Override public boolean stillValid(Player p) { return true; }
    @Override public ItemStack quickMoveStack(Player p, int i) { return ItemStack.EMPTY; }

    public static final class Provider implements MenuProvider {
        @Override public Component getDisplayName() { return Component.translatable("gui.evoeconomy.accountant"); }
        @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player p) { return new AccountantMenu(id, inv); }
    }
}
