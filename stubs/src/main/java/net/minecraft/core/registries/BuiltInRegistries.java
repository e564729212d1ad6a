// Stand-in for Minecraft's built-in registries. Loading this class registers the stand-in's
// vanilla blocks, items and entity types.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BuiltInRegistries {
	public static final Registry<Block> BLOCK = new Registry<>(ResourceLocation.withDefaultNamespace("air"));
	public static final Registry<Item> ITEM = new Registry<>(ResourceLocation.withDefaultNamespace("air"));
	/**
	 * An unknown id gives null here, while the game's entity type registry answers with pig.
	 */
	public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(null);
	public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>(null);

	static {
		Blocks.bootstrap();
		Items.bootstrap();
		EntityType.bootstrap();
	}
}
