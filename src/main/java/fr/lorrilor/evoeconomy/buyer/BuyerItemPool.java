/*
 * Supplies random buyer contracts: a list of items read once from a bundled JSON resource, plus
 * quantity and reward rolls that scale with how rare an item's id looks. Rarity is guessed from
 * substrings of the registry id, so modded ids containing words like "ingot" or "diamond" land in
 * the same tiers as vanilla ones. A read failure or an empty result falls back to a fixed
 * five-item list, so randomItem always has something to pick.
 */
package fr.lorrilor.evoeconomy.buyer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class BuyerItemPool {
	/**
	 * Built once when the class is first used; ids not yet present in the item registry at that
	 * moment are skipped.
	 */
	private static final List<Item> ITEMS = load();
	private BuyerItemPool() {}

	private static List<Item> load() {
		try (InputStream stream = BuyerItemPool.class.getResourceAsStream("/data/evoeconomy/buyer_pool.json")) {
			if (stream == null) return fallback();
			Type type = new TypeToken<List<String>>() {}.getType();
			// The resource is read as a JSON array of item id strings.
			List<String> ids = new Gson().fromJson(new InputStreamReader(stream, StandardCharsets.UTF_8), type);
			List<Item> result = new ArrayList<>();
			if (ids != null) {
				for (String raw : ids) {
					ResourceLocation id = ResourceLocation.tryParse(raw);
					if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) continue;
					Item item = BuiltInRegistries.ITEM.get(id);
					if (item == null || item == Items.AIR) continue;
					ItemStack probe = new ItemStack(item);
					// Also drops items whose default stack counts as empty, beyond the air check
					// above.
					if (probe.isEmpty()) continue;
					result.add(item);
				}
			}
			return result.isEmpty() ? fallback() : Collections.unmodifiableList(result);
		} catch (Exception ignored) {
			return fallback();
		}
	}

	private static List<Item> fallback() {
		return List.of(Items.COBBLESTONE, Items.OAK_LOG, Items.IRON_INGOT, Items.WHEAT, Items.ENDER_PEARL);
	}

	public static Item randomItem() { return ITEMS.get(ThreadLocalRandom.current().nextInt(ITEMS.size())); }
	public static int size() { return ITEMS.size(); }

	public static int randomQuantity(Item item) {
		ItemStack probe = new ItemStack(item);
		int max = Math.max(1, probe.getMaxStackSize());
		String id = BuiltInRegistries.ITEM.getKey(item).toString().toLowerCase(Locale.ROOT);
		if (max == 1) return 1;
		// For an item stacking to 64: very rare rolls 1..8, uncommon 4..32, everything else 8..64.
		// The very-rare check runs first, so an id matching both lists counts as very rare.
		if (isVeryRare(id)) return ThreadLocalRandom.current().nextInt(1, Math.min(8, max) + 1);
		if (isUncommon(id)) return ThreadLocalRandom.current().nextInt(4, Math.min(32, max) + 1);
		int low = Math.min(8, max);
		return ThreadLocalRandom.current().nextInt(low, max + 1);
	}

	public static long randomReward(Item item, int quantity) {
		String id = BuiltInRegistries.ITEM.getKey(item).toString().toLowerCase(Locale.ROOT);
		var r = ThreadLocalRandom.current();
		long base;
		// Upper bounds are exclusive, so bases are 400..1400, 40..300 and 4..40.
		if (isVeryRare(id)) base = r.nextLong(400, 1401);
		else if (isUncommon(id)) base = r.nextLong(40, 301);
		else base = r.nextLong(4, 41);
		// Example: common base 20 with quantity 64 gives 20*64/8 = 160; base 5 with quantity 1
		// gives 0, raised to 1.
		long amount = Math.max(1, base * Math.max(1, quantity) / 8);
		// Amounts of 100 or more are floored to a multiple of ten, e.g. 1234 becomes 1230, then
		// everything is capped at 50000.
		if (amount >= 100) amount = Math.max(100, (amount / 10) * 10);
		return Math.min(amount, 50000);
	}

	private static boolean isVeryRare(String id) {
		return id.contains("netherite") || id.contains("ancient_debris") || id.contains("nether_star")
			|| id.contains("dragon_breath") || id.contains("echo_shard") || id.contains("totem")
			|| id.contains("neptunium") || id.contains("boss") || id.contains("heart_of_the_sea");
	}

	private static boolean isUncommon(String id) {
		return id.contains("diamond") || id.contains("emerald") || id.contains("ingot") || id.contains("gem")
			|| id.contains("crystal") || id.contains("pearl") || id.contains("blaze_rod")
			|| id.contains("ghast_tear") || id.contains("plate") || id.contains("dust")
			|| id.contains("alloy") || id.contains("uranium") || id.contains("osmium")
			|| id.contains("zinc") || id.contains("brass");
	}
}
