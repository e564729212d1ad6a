// Stand-in for Minecraft's Items: the vanilla items the mod names, the ids of its buyer pool and
// a torch, under minecraft: ids with their stack sizes.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

public class Items {
	public static final Item AIR = register("air", 64);
	/**
	 * Anvil, chest, cobblestone and the other block items are plain Items here, as is the spawn
	 * egg, so using them does nothing; Minecraft makes them BlockItems and a SpawnEggItem.
	 */
	public static final Item ANVIL = register("anvil", 64);
	public static final Item ARROW = register("arrow", 64);
	public static final Item BARRIER = register("barrier", 64);
	public static final Item BOOK = register("book", 64);
	public static final Item CHEST = register("chest", 64);
	public static final Item CHEST_MINECART = register("chest_minecart", 1);
	public static final Item CLOCK = register("clock", 64);
	public static final Item COBBLESTONE = register("cobblestone", 64);
	public static final Item COMPARATOR = register("comparator", 64);
	public static final Item COMPASS = register("compass", 64);
	public static final Item DROPPER = register("dropper", 64);
	public static final Item EMERALD = register("emerald", 64);
	public static final Item ENDER_CHEST = register("ender_chest", 64);
	public static final Item ENDER_PEARL = register("ender_pearl", 16);
	public static final Item GOLDEN_HELMET = register("golden_helmet", 1);
	public static final Item GOLD_INGOT = register("gold_ingot", 64);
	public static final Item GRAY_STAINED_GLASS_PANE = register("gray_stained_glass_pane", 64);
	public static final Item HOPPER = register("hopper", 64);
	public static final Item IRON_INGOT = register("iron_ingot", 64);
	public static final Item LIME_DYE = register("lime_dye", 64);
	public static final Item LIME_STAINED_GLASS_PANE = register("lime_stained_glass_pane", 64);
	public static final Item MAP = register("map", 64);
	public static final Item MILK_BUCKET = register("milk_bucket", 1);
	public static final Item NAME_TAG = register("name_tag", 64);
	public static final Item OAK_DOOR = register("oak_door", 64);
	public static final Item OAK_LOG = register("oak_log", 64);
	public static final Item PAPER = register("paper", 64);
	public static final Item PLAYER_HEAD = register("player_head", 64);
	public static final Item REDSTONE = register("redstone", 64);
	public static final Item RED_DYE = register("red_dye", 64);
	public static final Item SPYGLASS = register("spyglass", 1);
	public static final Item SUNFLOWER = register("sunflower", 64);
	public static final Item VILLAGER_SPAWN_EGG = register("villager_spawn_egg", 64);
	public static final Item WHEAT = register("wheat", 64);
	public static final Item WRITABLE_BOOK = register("writable_book", 1);
	public static final Item TORCH = register("torch", new BlockItem(Blocks.TORCH, new Item.Properties()));

	static {
		// These get no constants here, unlike Minecraft's Items, and are reached only through
		// BuiltInRegistries.ITEM.
		for (String path : List.of("carrot", "potato", "bread", "sand", "coal", "bone", "string", "leather", "feather", "diamond", "blaze_rod",
			"ghast_tear", "glowstone_dust", "netherite_ingot", "ancient_debris", "nether_star", "echo_shard", "heart_of_the_sea", "dragon_breath")) {
			register(path, 64);
		}
		register("egg", 16);
		register("snowball", 16);
		register("totem_of_undying", 1);
	}

	public static void bootstrap() {
	}

	private static Item register(String path, int maxStackSize) { return register(path, new Item(new Item.Properties().stacksTo(maxStackSize))); }

	private static Item register(String path, Item item) {
		Language.vanilla("item", path);
		return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(path), item);
	}
}
