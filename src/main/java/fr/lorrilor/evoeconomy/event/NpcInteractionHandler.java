/*
 * A server-side listener that opens the bank, auction or accountant menu when a player
 * right-clicks an EvoNpcEntity with one of those roles. It then cancels the event with CONSUME so
 * the entity's own mobInteract does not run as well. Wand clicks and the merchant and buyer roles
 * are left to EvoNpcEntity.mobInteract.
 */
package fr.lorrilor.evoeconomy.event;

import fr.lorrilor.evoeconomy.entity.EvoNpcEntity;
import fr.lorrilor.evoeconomy.item.EconomyWandItem;
import fr.lorrilor.evoeconomy.item.NpcEggItem;
import fr.lorrilor.evoeconomy.menu.AccountantMenu;
import fr.lorrilor.evoeconomy.menu.AuctionMenu;
import fr.lorrilor.evoeconomy.menu.BankMenu;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public final class NpcInteractionHandler {
    private NpcInteractionHandler() {
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!(event.getTarget() instanceof EvoNpcEntity npc)) {
            return;
        }
        // Wand clicks open the entity's config menus, so they pass through untouched.
        if (player.getItemInHand(event.getHand()).getItem() instanceof EconomyWandItem) {
            return;
        }

        NpcEggItem.Role role = npc.getRole();
        switch (role) {
            case BANKER -> player.openMenu(new BankMenu.Provider());
            case AUCTIONEER -> player.openMenu(new AuctionMenu.Provider());
            case ACCOUNTANT -> player.openMenu(new AccountantMenu.Provider());
            case MERCHANT, BUYER -> {
                // Handled by the entity's own interaction
                return;
            }
            // A role not listed here opens nothing but still falls through and cancels the event.
            default -> {
            }
        }

        // Cancelling with CONSUME marks the click as handled and keeps it from reaching the
        // entity.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.CONSUME);
    }
}
