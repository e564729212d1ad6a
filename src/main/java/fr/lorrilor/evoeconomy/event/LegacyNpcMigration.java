/*
 * A NeoForge listener that, on the server, replaces any Villager flagged EvoEconomyNpc in its
 * persistent data with a new EvoNpcEntity carrying the same position, rotation, name, role, skin
 * and trade offers. The villager's join is cancelled so only the replacement enters the level.
 */
package fr.lorrilor.evoeconomy.event;

import fr.lorrilor.evoeconomy.entity.EvoNpcEntity;
import fr.lorrilor.evoeconomy.item.NpcEggItem;
import fr.lorrilor.evoeconomy.registry.ModEntities;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.trading.MerchantOffer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public final class LegacyNpcMigration {
    private LegacyNpcMigration() {
    }

    // Replaces villagers tagged as economy NPCs with the dedicated NPC entity
    @SubscribeEvent
    public static void migrate(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        if (!(event.getEntity() instanceof Villager oldNpc)) {
            return;
        }
        // getBoolean returns false for a missing key, so unflagged villagers join normally.
        if (!oldNpc.getPersistentData().getBoolean("EvoEconomyNpc")) {
            return;
        }

        EvoNpcEntity npc = ModEntities.EVO_NPC.get().create(level);
        // If the entity type cannot be created, the villager is left as it is.
        if (npc == null) {
            return;
        }

        npc.moveTo(oldNpc.getX(), oldNpc.getY(), oldNpc.getZ(), oldNpc.getYRot(), oldNpc.getXRot());
        npc.setCustomName(oldNpc.getCustomName());
        npc.setCustomNameVisible(oldNpc.isCustomNameVisible());
        // A missing or unknown role name makes valueOf throw, and the NPC falls back to MERCHANT.
        try {
            npc.setRole(NpcEggItem.Role.valueOf(oldNpc.getPersistentData().getString("EvoEconomyRole")));
        } catch (IllegalArgumentException ignored) {
            npc.setRole(NpcEggItem.Role.MERCHANT);
        }
        npc.setSkin(oldNpc.getPersistentData().getString("EvoEconomySkinType"), oldNpc.getPersistentData().getString("EvoEconomySkin"));

        for (MerchantOffer offer : oldNpc.getOffers()) {
            npc.getOffers().add(offer);
        }

        npc.setNoAi(true);
        npc.setInvulnerable(true);
        npc.setPersistenceRequired();

        // Cancelling stops the villager from joining; addFreshEntity fires this event again for
        // the new NPC, which returns early because it is not a Villager.
        event.setCanceled(true);
        level.addFreshEntity(npc);
    }
}
