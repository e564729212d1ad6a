/*
 * Lets a player edit a merchant NPC's trade list in a six-row chest grid, where each page shows up
 * to sixteen offers as price and item slot pairs. loadPage copies the current page's offers from
 * the merchant's MerchantOffers into the grid and draws the fixed buttons. savePage turns the
 * edited pairs back into offers and splices them over that page's range of the list. The page
 * buttons, save, NPC settings, close and closing the menu all call savePage first, so a page's
 * edits are written before it is left. The page index is the only state kept between clicks.
 */
package fr.lorrilor.evoeconomy.menu;

import fr.lorrilor.evoeconomy.entity.EvoNpcEntity;
import fr.lorrilor.evoeconomy.util.EconomyValues;

import java.util.ArrayList;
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
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

public final class ShopConfigMenu extends BaseGuiMenu {
    /**
     * Equals the length of COST and RESULT; page p covers offer indexes p*16 through p*16+15.
     */
    private static final int OFFERS_PER_PAGE = 16;
    // Editable slot pairs: COST[i] holds the price, RESULT[i] the sold item of the same offer.
    private static final int[] COST = {0, 2, 4, 6, 9, 11, 13, 15, 18, 20, 22, 24, 27, 29, 31, 33};
    /**
     * The pairs fill columns 0-7 of the first four rows and overlap none of the button slots 37,
     * 40, 43, 45, 49 and 53.
     */
    private static final int[] RESULT = {1, 3, 5, 7, 10, 12, 14, 16, 19, 21, 23, 25, 28, 30, 32, 34};

    /**
     * Only a display grid: the stored state is the merchant's offer list, and loadPage rebuilds
     * this container from it.
     */
    private final SimpleContainer gui = new SimpleContainer(54);
    private final EvoNpcEntity merchant;
    private final ServerPlayer player;
    /**
     * Zero-based and not capped above, so moving past the last offer shows an empty page that
     * savePage appends to.
     */
    private int page;

    public ShopConfigMenu(int id, Inventory inv, EvoNpcEntity merchant) {
        super(MenuType.GENERIC_9x6, id);
        this.merchant = merchant;
        this.player = (ServerPlayer) inv.player;
        for (int i = 0; i < 54; i++) {
            boolean editable = contains(COST, i) || contains(RESULT, i);
            // Slots sit 18 pixels apart from (8, 18); for i = 10 that is column 1, row 1, at x 26,
            // y 36. Only the 32 paired slots accept items and the rest are locked.
            addSlot(editable ? new Slot(gui, i, 8 + (i % 9) * 18, 18 + (i / 9) * 18) : new MenuUtil.LockedSlot(gui, i, 8 + (i % 9) * 18, 18 + (i / 9) * 18));
        }
        addPlayerInventory(inv, 139);
        loadPage();
    }

    private static boolean contains(int[] arr, int v) {
        for (int x : arr) {
            if (x == v) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the grid, covers every non-paired slot with a pane, then copies offers start through
     * start+15 into their pairs, stopping at the end of the list. The buttons are drawn last, over
     * the panes in their slots.
     */
    private void loadPage() {
        for (int i = 0; i < 54; i++) {
            gui.setItem(i, ItemStack.EMPTY);
        }
        for (int i = 0; i < 54; i++) {
            if (!contains(COST, i) && !contains(RESULT, i)) {
                gui.setItem(i, MenuUtil.named(Items.GRAY_STAINED_GLASS_PANE, "gui.evoeconomy.empty"));
            }
        }

        int start = page * OFFERS_PER_PAGE;
        MerchantOffers offers = merchant.getOffers();
        for (int i = 0; i < OFFERS_PER_PAGE; i++) {
            int index = start + i;
            if (index >= offers.size()) {
                break;
            }
            MerchantOffer offer = offers.get(index);
            // Copies, so changes made in the grid do not touch a live offer until savePage. Only
            // the first price item is shown.
            gui.setItem(COST[i], offer.getCostA().copy());
            gui.setItem(RESULT[i], offer.getResult().copy());
        }

        gui.setItem(37, MenuUtil.namedLiteral(Items.ARROW, "Page precedente"));
        gui.setItem(40, MenuUtil.namedLiteral(Items.WRITABLE_BOOK, "Page " + (page + 1)));
        gui.setItem(43, MenuUtil.namedLiteral(Items.ARROW, "Page suivante"));
        gui.setItem(45, MenuUtil.namedLiteral(Items.NAME_TAG, "Configuration du NPC"));
        gui.setItem(49, MenuUtil.namedLiteral(Items.LIME_DYE, "Enregistrer"));
        gui.setItem(53, MenuUtil.namedLiteral(Items.OAK_DOOR, "Fermer"));
    }

    /**
     * Builds offers from the filled pairs in slot order and skips a pair with either side empty.
     * When the price item has an EvoEconomy unit of 0, it warns and skips the pair. Each new offer
     * gets 999999 max uses, no XP and a 0 price multiplier.
     */
    private void savePage() {
        MerchantOffers offers = merchant.getOffers();
        int start = page * OFFERS_PER_PAGE;
        List<MerchantOffer> pageOffers = new ArrayList<>();
        for (int i = 0; i < OFFERS_PER_PAGE; i++) {
            ItemStack cost = gui.getItem(COST[i]);
            ItemStack result = gui.getItem(RESULT[i]);
            if (cost.isEmpty() || result.isEmpty()) {
                continue;
            }
            if (EconomyValues.unit(cost.getItem()) == 0) {
                player.displayClientMessage(Component.literal("Le prix doit utiliser une piece EvoEconomy."), true);
                continue;
            }
            pageOffers.add(new MerchantOffer(new ItemCost(cost.getItem(), cost.getCount()), result.copy(), 999999, 0, 0.0F));
        }

        // Replace this page's existing offers with the edited ones, or append if the page is past the end.
        int insertAt = Math.min(start, offers.size());
        // With 20 offers on page 1, start is 16: offers 16-19 are removed and the page's pairs are
        // inserted at 16. On page 2, start is 32, which is past the size, so nothing is removed
        // and the pairs are appended at 20.
        if (start < offers.size()) {
            int removeCount = Math.min(OFFERS_PER_PAGE, offers.size() - start);
            for (int i = 0; i < removeCount; i++) {
                offers.remove(start);
            }
            insertAt = start;
        }
        offers.addAll(insertAt, pageOffers);
        // Keeps the NPC from despawning now that it carries edited offers.
        merchant.setPersistenceRequired();
        // The page then shows the offers it now holds, so saving it again replaces the same ones.
        loadPage();
    }

    /**
     * Button slots return before the default click logic, so their display items cannot be taken.
     * Every other click, including those on the paired slots and the player inventory, falls
     * through to super.
     */
    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player p) {
        // Right-click on a result slot clears that offer.
        if (slotId >= 0 && slotId < 54 && clickType == ClickType.PICKUP && button == 1) {
            for (int i = 0; i < RESULT.length; i++) {
                if (slotId == RESULT[i]) {
                    gui.setItem(COST[i], ItemStack.EMPTY);
                    gui.setItem(RESULT[i], ItemStack.EMPTY);
                    // Only the grid is cleared; the offer stays in the merchant's list until the
                    // page is saved.
                    player.displayClientMessage(Component.literal("Offre supprimee. Clique sur Enregistrer."), true);
                    return;
                }
            }
        }
        // Saves before moving so that the edits are written to this page's own index range; on
        // page 0 the same page is simply reloaded.
        if (slotId == 37) {
            savePage();
            if (page > 0) {
                page--;
            }
            loadPage();
            return;
        }
        if (slotId == 43) {
            savePage();
            // There is no upper bound, so one page past the last offer shows empty pairs.
            page++;
            loadPage();
            return;
        }
        if (slotId == 45) {
            savePage();
            // Saves first because the settings menu replaces this one.
            player.openMenu(new NpcConfigMenu.Provider(merchant));
            return;
        }
        if (slotId == 49) {
            savePage();
            player.displayClientMessage(Component.literal("Boutique enregistree."), true);
            return;
        }
        if (slotId == 53) {
            savePage();
            p.closeContainer();
            return;
        }
        super.clicked(slotId, button, clickType, p);
    }

    @Override
    public void removed(Player p) {
        // Closing by any means writes the current page, so edits that were not saved with the
        // button are still kept.
        savePage();
        super.removed(p);
    }

    @Override
    public boolean stillValid(Player p) {
        // 256 is 16 squared: the menu stays valid while the player is within 16 blocks of a living
        // merchant.
        return merchant.isAlive() && p.distanceToSqr(merchant) < 256.0;
    }

    @Override
    public ItemStack quickMoveStack(Player p, int index) {
        // Shift-click moves nothing, so items reach the grid only by normal clicks.
        return ItemStack.EMPTY;
    }

    /**
     * Each opening builds a new menu for the given merchant, starting at page 0.
     */
    public record Provider(EvoNpcEntity merchant) implements MenuProvider {
        @Override
        public Component getDisplayName() {
            return Component.literal("Editeur du Marchand");
        }

        @Override
        public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
            return new ShopConfigMenu(id, inv, merchant);
        }
    }
}
