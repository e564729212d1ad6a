/*
 * Shows a paged list of players for managing who shares the viewer's bank account, in one of two
 * modes chosen by the Provider. In remove mode the list holds the current shared members.
 * Otherwise it holds online and remembered players who are either free or already in the viewer's
 * group. rebuildList fills and sorts the UUID list from EconomyStorage, refresh paints the current
 * page into the 54-slot container, and clicked applies the add or remove through storage before
 * rebuilding and repainting.
 */
package fr.lorrilor.evoeconomy.menu;

import fr.lorrilor.evoeconomy.data.EconomyStorage;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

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

public final class BankMemberMenu extends BaseGuiMenu {
    private final SimpleContainer gui = new SimpleContainer(54);
    private final ServerPlayer player;
    private final boolean removeMode;
    /**
     * Sorted player UUIDs shown by the menu; page p shows indices p*45 through p*45+44.
     */
    private final List<UUID> players = new ArrayList<>();
    /**
     * Zero-based page index; slots 0-44 hold entries and the bottom row holds navigation.
     */
    private int page;

    public BankMemberMenu(int id, Inventory inv, boolean removeMode) {
        super(MenuType.GENERIC_9x6, id);
        this.player = (ServerPlayer) inv.player;
        this.removeMode = removeMode;
        // Container slots are added first so they take menu indices 0-53; slot i sits at column
        // i%9 and row i/9, e.g. i=10 lands at x=26, y=36.
        for (int i = 0; i < 54; i++) addSlot(new MenuUtil.LockedSlot(gui, i, 8 + (i % 9) * 18, 18 + (i / 9) * 18));
        addPlayerInventory(inv, 139);
        // The list must be built before refresh reads it.
        rebuildList();
        refresh();
    }

    private void rebuildList() {
        players.clear();
        EconomyStorage storage = EconomyStorage.get();
        if (removeMode) {
            // Members are stored as strings, so unparsable ones are skipped, and the viewer is
            // left out of their own removal list.
            for (String id : storage.sharedMembers(player.getUUID())) {
                try {
                    UUID uuid = UUID.fromString(id);
                    if (!uuid.equals(player.getUUID())) players.add(uuid);
                } catch (IllegalArgumentException ignored) {}
            }
        } else {
            // A LinkedHashSet merges online players and stored names, so a player known both ways
            // appears only once.
            Set<UUID> ids = new LinkedHashSet<>();
            for (ServerPlayer online : player.getServer().getPlayerList().getPlayers()) {
                // Records each online player's current name in storage before listing them.
                storage.remember(online.getUUID(), online.getGameProfile().getName());
                ids.add(online.getUUID());
            }
            for (String id : storage.playerNames.keySet()) {
                try { ids.add(UUID.fromString(id)); } catch (IllegalArgumentException ignored) {}
            }
            ids.remove(player.getUUID());
            for (UUID id : ids) {
                String owner = storage.sharedGroupOwner(id);
                // Keeps players with no shared-group owner or whose owner is the viewer, so
                // members of someone else's group are not offered.
                if (owner == null || owner.equals(player.getUUID().toString())) players.add(id);
            }
        }
        // Sorts by display name while ignoring case; List.sort is stable, so equal names keep
        // their insertion order.
        players.sort(Comparator.comparing(this::nameFor, String.CASE_INSENSITIVE_ORDER));
    }

    private String nameFor(UUID id) {
        // Falls back to the first 8 characters of the UUID string when storage has no name for it.
        return EconomyStorage.get().playerNames.getOrDefault(id.toString(), id.toString().substring(0, 8));
    }

    private void refresh() {
        // Every slot is reset to filler first, so entries from a previous page or a longer list do
        // not linger.
        for (int i = 0; i < 54; i++) gui.setItem(i, MenuUtil.named(Items.GRAY_STAINED_GLASS_PANE, "gui.evoeconomy.empty"));
        int start = page * 45;
        // Stops at 45 entries or at the end of the list; e.g. with 100 players, page 2 starts at
        // index 90 and fills slots 0-9.
        for (int slot = 0; slot < 45 && start + slot < players.size(); slot++) {
            UUID id = players.get(start + slot);
            gui.setItem(slot, MenuUtil.namedLiteral(removeMode ? Items.RED_DYE : Items.PLAYER_HEAD, nameFor(id)));
        }
        if (page > 0) gui.setItem(45, MenuUtil.named(Items.ARROW, "gui.evoeconomy.previous"));
        gui.setItem(49, MenuUtil.named(Items.BARRIER, "gui.evoeconomy.back"));
        // Next appears only if entries exist beyond this page: with 100 players, page 1 checks 90
        // < 100 (shown) and page 2 checks 135 < 100 (hidden).
        if ((page + 1) * 45 < players.size()) gui.setItem(53, MenuUtil.named(Items.ARROW, "gui.evoeconomy.next"));
    }

    @Override
    public void clicked(int slot, int button, ClickType clickType, Player viewer) {
        if (slot >= 0 && slot < 45) {
            int index = page * 45 + slot;
            if (index >= players.size()) return;
            UUID target = players.get(index);
            EconomyStorage storage = EconomyStorage.get();
            // The boolean returned by storage picks the success or failure message, and the
            // target's name is passed as the message argument.
            boolean ok = removeMode ? storage.removeSharedMember(player.getUUID(), target) : storage.addSharedMember(player.getUUID(), target);
            player.displayClientMessage(Component.translatable(ok
                    ? removeMode ? "message.evoeconomy.bank_member_removed" : "message.evoeconomy.bank_member_added"
                    : "message.evoeconomy.bank_member_failed", nameFor(target)), true);
            // Rebuilds from storage so the list reflects the change just made.
            rebuildList();
            // If the change emptied the current page, this steps back one page; e.g. 46 players on
            // page 1 with one removed leaves 45, and 45 >= 45 moves to page 0.
            if (page * 45 >= players.size() && page > 0) page--;
            refresh();
        } else if (slot == 45 && page > 0) { page--; refresh(); }
        else if (slot == 53 && (page + 1) * 45 < players.size()) { page++; refresh(); }
        else if (slot == 49) { viewer.closeContainer(); player.openMenu(new AccountantMenu.Provider()); }
    }

    @Override
    public boolean stillValid(Player viewer) { return true; }

    /**
     * Returning EMPTY makes shift-click transfers do nothing.
     */
    @Override
    public ItemStack quickMoveStack(Player viewer, int index) { return ItemStack.EMPTY; }

    public static final class Provider implements MenuProvider {
        private final boolean removeMode;
        /**
         * removeMode selects both the title and which list the menu builds.
         */
        public Provider(boolean removeMode) { this.removeMode = removeMode; }
        @Override public Component getDisplayName() { return Component.translatable(removeMode ? "gui.evoeconomy.manage_bank_members" : "gui.evoeconomy.add_bank_member"); }
        @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) { return new BankMemberMenu(id, inv, removeMode); }
    }
}
