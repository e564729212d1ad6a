package fr.lorrilor.evoeconomy.block;

import fr.lorrilor.evoeconomy.menu.AuctionMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The auction house block (hotel des ventes). Right-clicking it opens the same auction house as
 * the auctioneer NPC.
 */
public final class HdvBlock extends Block {
    public HdvBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The menu is opened only on the server; the client reports SUCCESS.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.openMenu(new AuctionMenu.Provider());
        }
        return InteractionResult.CONSUME;
    }
}
