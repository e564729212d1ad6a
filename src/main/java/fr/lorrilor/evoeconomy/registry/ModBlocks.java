package fr.lorrilor.evoeconomy.registry;

import fr.lorrilor.evoeconomy.block.HdvBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("evoeconomy");

    /**
     * The auction house block, "evoeconomy:hdv". ModItems registers its block item.
     */
    public static final DeferredBlock<Block> HDV = BLOCKS.register("hdv", () -> new HdvBlock(BlockBehaviour.Properties.of()));

    private ModBlocks() {
    }

    /**
     * Must receive the mod event bus during mod construction, or HDV never resolves.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
    }
}
