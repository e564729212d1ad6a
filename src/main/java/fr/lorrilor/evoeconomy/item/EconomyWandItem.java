/*
 * Lets an operator open an EvoNpcEntity's configuration screen by using the wand on it. Merchant
 * NPCs get the shop configuration and all others the general NPC configuration. Using the wand in
 * the air only passes, so interacting with an entity is its sole effect.
 */
package fr.lorrilor.evoeconomy.item;

import fr.lorrilor.evoeconomy.entity.EvoNpcEntity;
import fr.lorrilor.evoeconomy.menu.NpcConfigMenu;
import fr.lorrilor.evoeconomy.menu.ShopConfigMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class EconomyWandItem extends Item {
    public EconomyWandItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (!(target instanceof EvoNpcEntity npc)) {
            return InteractionResult.PASS;
        }
        // On the client, SUCCESS is returned without any check so the hand swings. The server does
        // the permission check and opens the menu, and its result is the real outcome.
        if (player.level().isClientSide) {
            return InteractionResult.SUCCESS;
        }
        if (player instanceof ServerPlayer serverPlayer) {
            // Permission level 2 is required; anyone below gets an action-bar message and FAIL,
            // and no menu opens.
            if (!serverPlayer.hasPermissions(2)) {
                serverPlayer.displayClientMessage(Component.translatable("message.evoeconomy.op_only"), true);
                return InteractionResult.FAIL;
            }
            if (npc.isMerchantNpc()) {
                serverPlayer.openMenu(new ShopConfigMenu.Provider(npc));
            } else {
                serverPlayer.openMenu(new NpcConfigMenu.Provider(npc));
            }
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }
}
