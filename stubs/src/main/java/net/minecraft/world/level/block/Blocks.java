// Stand-in for Minecraft's Blocks: air, the stone of the flat world, and a torch, which has no
// collision.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class Blocks {
	public static final Block AIR = register("air", BlockBehaviour.Properties.of().noCollission());
	public static final Block STONE = register("stone", BlockBehaviour.Properties.of());
	public static final Block TORCH = register("torch", BlockBehaviour.Properties.of().noCollission());

	public static void bootstrap() {
	}

	private static Block register(String path, BlockBehaviour.Properties properties) {
		Language.vanilla("block", path);
		return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(path), new Block(properties));
	}
}
