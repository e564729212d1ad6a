package fr.lorrilor.evoeconomy.util;

import fr.lorrilor.evoeconomy.data.EconomyStorage;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * EvoEconomy currency amounts, expressed in iron-coin units.
 *
 * <p>The ledger value is computed from configurable per-item values held in
 * the economy storage's currency map.
 * If an item is not listed there, it contributes {@code 0}.</p>
 */
public final class EconomyValues {
    /** One iron coin value unit. */
    public static final long IRON = 1L;

    /** Gold coin value unit (100 iron coins). */
    public static final long GOLD = 100L;
    /** Netherite currency value unit (10 000 iron coins). */
    public static final long NETHERITE = 10_000L;

    /**
     * Configured currency value of one of this item, or {@code 0} if not listed.
     */
    public static long unit(Item item) {
        // The key is the full "namespace:path" id, such as "evoeconomy:gold_coin", so currency map
        // keys must use that form.
        final String id = BuiltInRegistries.ITEM.getKey(item).toString();
        return EconomyStorage.get().currencyValues.getOrDefault(id, 0L);
    }

    /**
     * Convert an item stack to ledger value.
     *
     * <p>Items not present in the configuration map contribute {@code 0}.</p>
     */
    public static long value(ItemStack stack) {
        // A stack with count 0 gives 0, and an unlisted item gives 0 whatever its count.
        return unit(stack.getItem()) * stack.getCount();
    }

    /**
     * Format any amount as a readable string.
     * Example: 131342 -> "Netherite: 13 | Or: 13 | Fer: 42"
     */
    public static String format(long value) {
        // Splits by the fixed constants, not the configured currency values. Division truncates
        // toward zero, so -150 gives "Netherite: 0 | Or: -1 | Fer: -50".
        final long netherite = value / NETHERITE;
        value %= NETHERITE;
        final long gold = value / GOLD;
        value %= GOLD;
        final long iron = value;
        return "Netherite: " + netherite + " | Or: " + gold + " | Fer: " + iron;
    }

    private EconomyValues() {
    }
}
