/*
 * Shows an NPC buyer's rotating purchase contracts and lets the viewer sell the requested items
 * for coins, once per contract per rotation. fill paints a countdown to the next rotation and up
 * to five contract icons taken from the NPC. Clicking a contract runs execute, which rechecks the
 * contracts, the viewer's claim and their item count. It then takes the items, pays the reward in
 * coin stacks and marks the claim on the NPC before the icons are repainted. Contracts and claims
 * live on the EvoNpcEntity; the menu only reads and updates them there.
 */
package fr.lorrilor.evoeconomy.menu;

import fr.lorrilor.evoeconomy.buyer.BuyerContract;
import fr.lorrilor.evoeconomy.entity.EvoNpcEntity;
import fr.lorrilor.evoeconomy.registry.ModItems;
import fr.lorrilor.evoeconomy.util.EconomyValues;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.minecraft.core.component.DataComponents;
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

public final class BuyerMenu extends BaseGuiMenu {
    /**
     * GUI positions of the contract icons; contract i of the NPC's list is drawn in
     * CONTRACT_SLOTS[i], so at most five are shown.
     */
    private static final int[] CONTRACT_SLOTS = new int[]{20, 22, 24, 30, 32};

    private final SimpleContainer gui = new SimpleContainer(54);
    private final EvoNpcEntity npc;
    private final ServerPlayer player;

    public BuyerMenu(int id, Inventory inventory, EvoNpcEntity npc) {
        super(MenuType.GENERIC_9x6, id);
        this.npc = npc;
        this.player = (ServerPlayer) inventory.player;
        for (int i = 0; i < 54; i++) addSlot(new MenuUtil.LockedSlot(gui, i, 8 + (i % 9) * 18, 18 + (i / 9) * 18));
        addPlayerInventory(inventory, 139);
        // Ensures the NPC has contracts before fill reads them.
        npc.ensureBuyerContracts();
        fill();
    }

    private void fill() {
        for (int i = 0; i < 54; i++) gui.setItem(i, MenuUtil.named(Items.GRAY_STAINED_GLASS_PANE, "gui.evoeconomy.empty"));
        // Time left in the current rotation, clamped at zero once the cycle has run out; e.g.
        // 5,400,000 ms left gives 1 h and 90 % 60 = 30 min.
        long remaining = Math.max(0L, EvoNpcEntity.BUYER_ROTATION_MILLIS - (System.currentTimeMillis() - npc.getBuyerCycleStart()));
        long hours = TimeUnit.MILLISECONDS.toHours(remaining);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(remaining) % 60L;
        gui.setItem(4, MenuUtil.namedLiteral(Items.CLOCK, "Nouveaux achats dans " + hours + " h " + minutes + " min"));
        List<BuyerContract> contracts = npc.getBuyerContracts();
        for (int i = 0; i < CONTRACT_SLOTS.length; i++) {
            // With fewer contracts than slots, the extra slots stay as filler; a contract whose
            // display stack is empty is skipped too.
            if (i >= contracts.size()) continue;
            BuyerContract contract = contracts.get(i);
            boolean claimed = npc.hasBuyerClaim(player.getUUID(), i);
            ItemStack icon = contract.displayStack();
            if (icon.isEmpty()) continue;
            Component itemName = icon.getHoverName();
            // A claimed contract shows its quantity as already sold, without the reward; an open
            // one shows the quantity, the item name and the formatted reward.
            Component text = claimed
                    ? Component.empty().append(Component.literal("Deja vendu: " + contract.quantity() + " x ")).append(itemName.copy())
                    : Component.empty().append(Component.literal(contract.quantity() + " x ")).append(itemName.copy()).append(Component.literal(" -> " + EconomyValues.format(contract.reward())));
            icon.set(DataComponents.CUSTOM_NAME, text);
            gui.setItem(CONTRACT_SLOTS[i], icon);
        }
        gui.setItem(49, MenuUtil.namedLiteral(Items.OAK_DOOR, "Fermer"));
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player viewer) {
        if (slotId == 49) {
            viewer.closeContainer();
            return;
        }
        // A click on a contract slot executes that contract's index, then repaints so its claimed
        // state shows at once.
        for (int i = 0; i < CONTRACT_SLOTS.length; i++) {
            if (slotId == CONTRACT_SLOTS[i]) {
                execute(i);
                fill();
                return;
            }
        }
        // All other slots, including filler panes and the player inventory, go to the base
        // handler.
        super.clicked(slotId, button, clickType, viewer);
    }

    private void execute(int index) {
        // Contracts are ensured again because the rotation may have changed while the menu was
        // open, and the index is bounds-checked against the fresh list.
        npc.ensureBuyerContracts();
        List<BuyerContract> contracts = npc.getBuyerContracts();
        if (index < 0 || index >= contracts.size()) return;
        if (npc.hasBuyerClaim(player.getUUID(), index)) {
            player.displayClientMessage(Component.literal("Tu as deja vendu cet objet pendant cette rotation."), true);
            return;
        }

        BuyerContract contract = contracts.get(index);
        Item item = contract.item();
        // An AIR contract, or too few items across the whole inventory, rejects the sale before
        // anything is changed.
        if (item == Items.AIR || countItem(item) < contract.quantity()) {
            player.displayClientMessage(Component.literal("Tu ne possedes pas la quantite demandee."), true);
            return;
        }

        // Items are removed first and the claim is marked after payment, so a second click on the
        // same contract in this rotation is refused by the claim check above.
        removeItem(item, contract.quantity());
        giveCurrency(contract.reward());
        npc.markBuyerClaim(player.getUUID(), index);
        player.displayClientMessage(Component.literal("Vente acceptee: " + EconomyValues.format(contract.reward())), true);
    }

    private int countItem(Item item) {
        int total = 0;
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            // Counts across all slots, so the quantity may be spread over several stacks.
            if (stack.is(item)) total += stack.getCount();
        }
        return total;
    }

    private void removeItem(Item item, int amount) {
        Inventory inv = player.getInventory();
        int remaining = amount;
        // Shrinks matching stacks in slot order until the amount is taken; countItem has already
        // confirmed that enough exist.
        for (int i = 0; i < inv.getContainerSize() && remaining > 0; i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.is(item)) {
                int take = Math.min(remaining, stack.getCount());
                stack.shrink(take);
                remaining -= take;
            }
        }
        // Marks the inventory changed after its stacks were shrunk in place.
        inv.setChanged();
    }

    private void giveCurrency(long value) {
        // Splits the reward greedily: as many netherite coins as fit, then gold from the
        // remainder, and the leftover below one gold unit is given as that many iron coins.
        long netherite = value / EconomyValues.NETHERITE;
        long rest = value % EconomyValues.NETHERITE;
        long gold = rest / EconomyValues.GOLD;
        long iron = rest % EconomyValues.GOLD;
        giveStacks(ModItems.NETHERITE_COIN.get(), netherite);
        giveStacks(ModItems.GOLD_COIN.get(), gold);
        giveStacks(ModItems.IRON_COIN.get(), iron);
    }

    private void giveStacks(Item item, long count) {
        while (count > 0) {
            // Caps each stack at 64; e.g. 150 coins become stacks of 64, 64 and 22, each added to
            // the inventory or dropped if it does not fit.
            int amount = (int)Math.min(64L, count);
            ItemStack stack = new ItemStack(item, amount);
            if (!player.getInventory().add(stack)) player.drop(stack, false);
            count -= amount;
        }
    }

    @Override
    public boolean stillValid(Player viewer) {
        // The menu stays open only while the NPC is alive and within 16 blocks, since 256 is 16
        // squared.
        return npc.isAlive() && viewer.distanceToSqr(npc) < 256.0D;
    }

    @Override
    public ItemStack quickMoveStack(Player viewer, int index) {
        return ItemStack.EMPTY;
    }

    /**
     * Carries the NPC so the opened menu reads and updates that NPC's contracts and claims.
     */
    public record Provider(EvoNpcEntity npc) implements MenuProvider {
        @Override
        public Component getDisplayName() {
            return Component.literal("Racheteur");
        }

        @Override
        public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
            return new BuyerMenu(id, inv, npc);
        }
    }
}
