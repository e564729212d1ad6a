/*
 * Screen where a player places one item in slot 13, builds a price with coin buttons and creates
 * an auction listing. Button slots are handled here, and every other click uses standard container
 * handling so slot 13 and the inventory work. Creating a listing stores a copy of the stack in
 * EconomyStorage, records and saves it, empties slot 13 and reopens AuctionMenu. Closing the
 * screen any other way returns whatever is still in slot 13.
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
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class AuctionCreateMenu extends BaseGuiMenu {
    private final SimpleContainer gui = new SimpleContainer(54);
    private final ServerPlayer player;
    /**
     * The price built up by the buttons; it starts at 0 in each new screen.
     */
    private long price = 0;
    private boolean created;

    public AuctionCreateMenu(int id, Inventory inv) {
        super(MenuType.GENERIC_9x6, id);
        player = (ServerPlayer) inv.player;
        // Slot 13 is the only ordinary Slot; every other chest slot is a locked display slot.
        for (int i = 0; i < 54; i++) addSlot(i == 13 ? new Slot(gui, i, 8 + i % 9 * 18, 18 + i / 9 * 18) : new MenuUtil.LockedSlot(gui, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        addPlayerInventory(inv, 139);
        refresh();
    }

    private void refresh() {
        // Slot 13 is skipped so a refresh never overwrites the item being listed.
        for (int i = 0; i < 54; i++) if (i != 13) gui.setItem(i, MenuUtil.named(Items.GRAY_STAINED_GLASS_PANE, "gui.evoeconomy.empty"));
        // Each coin label shows the running total; after two gold clicks it reads "+100 ("
        // followed by the formatted 200.
        gui.setItem(20, MenuUtil.namedLiteral(ModItems.IRON_COIN.get(), "+1 (" + EconomyValues.format(price) + ")"));
        gui.setItem(22, MenuUtil.namedLiteral(ModItems.GOLD_COIN.get(), "+100 (" + EconomyValues.format(price) + ")"));
        gui.setItem(24, MenuUtil.namedLiteral(ModItems.NETHERITE_COIN.get(), "+10000 (" + EconomyValues.format(price) + ")"));
        gui.setItem(31, MenuUtil.named(Items.REDSTONE, "gui.evoeconomy.reset_price"));
        gui.setItem(49, MenuUtil.named(Items.LIME_DYE, "gui.evoeconomy.create_listing"));
        gui.setItem(53, MenuUtil.named(Items.BARRIER, "gui.evoeconomy.back"));
    }

    @Override
    public void clicked(int slotId, int button, ClickType type, Player p) {
        // A shift-click (QUICK_MOVE) multiplies each step by 10, so shift on the gold coin adds
        // 1000.
        long mult = type == ClickType.QUICK_MOVE ? 10 : 1;
        // Math.min keeps each button's result at most Long.MAX_VALUE minus that button's step
        // size.
        if (slotId == 20) { price = Math.min(Long.MAX_VALUE - 1, price + mult); refresh(); return; }
        if (slotId == 22) { price = Math.min(Long.MAX_VALUE - 100, price + 100 * mult); refresh(); return; }
        if (slotId == 24) { price = Math.min(Long.MAX_VALUE - 10_000, price + 10_000 * mult); refresh(); return; }
        if (slotId == 31) { price = 0; refresh(); return; }
        if (slotId == 49) {
            ItemStack stack = gui.getItem(13);
            // A listing needs a non-empty item and a positive price. Each failure shows its own
            // action-bar message and leaves the screen open.
            if (stack.isEmpty()) { player.displayClientMessage(Component.translatable("message.evoeconomy.item_required"), true); return; }
            if (price <= 0) { player.displayClientMessage(Component.translatable("message.evoeconomy.price_required"), true); return; }
            // The listing keeps a copy, because the stack in slot 13 is cleared right after.
            EconomyStorage.get().auctions.add(new EconomyStorage.AuctionListing(player.getUUID(), player.getGameProfile().getName(), stack.copy(), price, player.registryAccess()));
            EconomyStorage.get().remember(player.getUUID(), player.getGameProfile().getName());
            EconomyStorage.get().record(player.getGameProfile().getName(), "AUCTION_CREATE", 0, stack.getHoverName().getString());
            // Slot 13 is emptied before the screen closes so removed() does not also give the
            // listed item back.
            gui.setItem(13, ItemStack.EMPTY);
            created = true;
            EconomyStorage.get().save();
            player.displayClientMessage(Component.translatable("message.evoeconomy.listing_created"), true);
            p.closeContainer();
            player.openMenu(new AuctionMenu.Provider());
            return;
        }
        if (slotId == 53) { p.closeContainer(); player.openMenu(new AuctionMenu.Provider()); return; }
        // Remaining slots, slot 13 and the player inventory included, use standard click handling
        // so items can be placed and taken.
        super.clicked(slotId, button, type, p);
    }

    @Override
    public void removed(Player p) {
        ItemStack stack = gui.getItem(13);
        if (!stack.isEmpty()) {
            // If the inventory has no room, the item is dropped at the player instead.
            if (!player.getInventory().add(stack)) player.drop(stack, false);
            gui.setItem(13, ItemStack.EMPTY);
        }
        super.removed(p);
    }

    @Override public boolean stillValid(Player p) { return true; }
    @Override public ItemStack quickMoveStack(Player p, int i) { return ItemStack.EMPTY; }

    public static final class Provider implements MenuProvider {
        @Override public Component getDisplayName() { return Component.translatable("gui.evoeconomy.create_listing"); }
        @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player p) { return new AuctionCreateMenu(id, inv); }
    }
}
