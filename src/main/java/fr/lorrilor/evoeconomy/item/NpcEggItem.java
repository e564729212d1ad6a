/*
 * Spawns an NPC where an operator clicks a block, with the role fixed for each egg item instance.
 * The new entity gets a random name prefixed by its role title, the default skin, no AI,
 * invulnerability and persistence. Merchants also start with one sample trade. The egg is used up
 * unless the player has instabuild abilities.
 */
package fr.lorrilor.evoeconomy.item;

import fr.lorrilor.evoeconomy.entity.EvoNpcEntity;
import fr.lorrilor.evoeconomy.registry.ModEntities;
import fr.lorrilor.evoeconomy.registry.ModItems;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.state.BlockState;

public final class NpcEggItem extends Item {
    public enum Role {
        MERCHANT, BANKER, AUCTIONEER, ACCOUNTANT, BUYER
    }

    /**
     * Base first names; randomDisplayName picks one uniformly and puts the role title in front of
     * it.
     */
    private static final List<String> NAMES = List.of(
            "Aldric", "Borin", "Dorian", "Edgar", "Gaspard", "Hector", "Leon", "Marius", "Nestor", "Oscar", "Victor",
            "Arthur", "Lucas", "Thomas", "Hugo", "Nathan", "Jules", "Martin"
    );
    private final Role role;

    public NpcEggItem(Role role, Properties properties) {
        super(properties);
        this.role = role;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // On the client this returns SUCCESS without spawning; only the ServerLevel branch creates
        // the entity.
        if (!(context.getLevel() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        if (context.getPlayer() == null || !context.getPlayer().hasPermissions(2)) return InteractionResult.FAIL;

        BlockPos clicked = context.getClickedPos();
        BlockState state = level.getBlockState(clicked);
        // If the clicked block has no collision shape, such as tall grass, the NPC takes that
        // block's position. Otherwise it goes to the neighbouring position on the clicked face, so
        // it does not stand inside a solid block.
        BlockPos pos = state.getCollisionShape(level, clicked).isEmpty()
                ? clicked
                : clicked.relative(context.getClickedFace());

        EvoNpcEntity npc = ModEntities.EVO_NPC.get().create(level);
        if (npc == null) return InteractionResult.FAIL;

        // The NPC is centred on the block (x+0.5, z+0.5) and turned 180 degrees from the player's
        // yaw, so it faces the player who placed it.
        npc.moveTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, context.getPlayer().getYRot() + 180.0F, 0.0F);
        npc.setRole(role);
        npc.setCustomName(Component.literal(randomDisplayName()));
        npc.setCustomNameVisible(true);
        npc.setSkin("DEFAULT", "");
        npc.setNoAi(true);
        npc.setInvulnerable(true);
        npc.setPersistenceRequired();

        if (role == Role.MERCHANT) {
            // The sample trade is 1 iron coin for 64 cobblestone, with 999999 max uses, no
            // experience and a 0 price multiplier.
            npc.getOffers().add(new MerchantOffer(new ItemCost(ModItems.IRON_COIN.get(), 1), new ItemStack(Items.COBBLESTONE, 64), 999999, 0, 0.0F));
        }

        level.addFreshEntity(npc);
        if (!context.getPlayer().getAbilities().instabuild) {
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.CONSUME;
    }

    private String randomDisplayName() {
        String base = NAMES.get(ThreadLocalRandom.current().nextInt(NAMES.size()));
        return switch (role) {
            case MERCHANT -> "Marchand " + base;
            case BANKER -> "Banquier " + base;
            case AUCTIONEER -> "Commissaire " + base;
            case ACCOUNTANT -> "Comptable " + base;
            case BUYER -> "Racheteur " + base;
        };
    }
}
