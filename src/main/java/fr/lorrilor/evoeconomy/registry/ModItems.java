/*
 * Declares all the mod's items under the evoeconomy namespace: three coins, a logo, the HDV block
 * item, five role-bound NPC spawn eggs and an economy wand. Each entry is a supplier, so the item
 * objects are created only when the register fires on the event bus passed to register. The
 * resulting ids, such as evoeconomy:iron_coin, are the string keys that EconomyValues.unit looks
 * up in the storage's currency map, so renaming an entry here changes which configured value it
 * gets.
 */
package fr.lorrilor.evoeconomy.registry;

import fr.lorrilor.evoeconomy.item.CoinItem;
import fr.lorrilor.evoeconomy.item.EconomyWandItem;
import fr.lorrilor.evoeconomy.item.NpcEggItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("evoeconomy");

    /**
     * Each coin stacks to 64 and passes CoinItem the translation key of its tooltip text.
     */
    public static final DeferredItem<Item> IRON_COIN = ITEMS.register("iron_coin", () -> new CoinItem(new Item.Properties().stacksTo(64), "tooltip.evoeconomy.iron_coin.value"));
    public static final DeferredItem<Item> GOLD_COIN = ITEMS.register("gold_coin", () -> new CoinItem(new Item.Properties().stacksTo(64), "tooltip.evoeconomy.gold_coin.value"));
    /**
     * Only the netherite coin is fire-resistant.
     */
    public static final DeferredItem<Item> NETHERITE_COIN = ITEMS.register("netherite_coin", () -> new CoinItem(new Item.Properties().stacksTo(64).fireResistant(), "tooltip.evoeconomy.netherite_coin.value"));
    /**
     * Stacks to 1 and serves as the creative tab icon.
     */
    public static final DeferredItem<Item> LOGO = ITEMS.registerSimpleItem("evoeconomy_logo", new Item.Properties().stacksTo(1));
    /**
     * Uses the same "hdv" id as the ModBlocks.HDV holder it wraps, so that block's register must
     * also be attached for this item to resolve.
     */
    public static final DeferredItem<BlockItem> HDV = ITEMS.registerSimpleBlockItem("hdv", ModBlocks.HDV);
    /**
     * Each spawn egg stacks to 16 and carries the NpcEggItem role it spawns.
     */
    public static final DeferredItem<Item> MERCHANT_EGG = ITEMS.register("merchant_spawn_egg", () -> new NpcEggItem(NpcEggItem.Role.MERCHANT, new Item.Properties().stacksTo(16)));
    public static final DeferredItem<Item> BANKER_EGG = ITEMS.register("banker_spawn_egg", () -> new NpcEggItem(NpcEggItem.Role.BANKER, new Item.Properties().stacksTo(16)));
    public static final DeferredItem<Item> AUCTIONEER_EGG = ITEMS.register("auctioneer_spawn_egg", () -> new NpcEggItem(NpcEggItem.Role.AUCTIONEER, new Item.Properties().stacksTo(16)));
    public static final DeferredItem<Item> ACCOUNTANT_EGG = ITEMS.register("accountant_spawn_egg", () -> new NpcEggItem(NpcEggItem.Role.ACCOUNTANT, new Item.Properties().stacksTo(16)));
    public static final DeferredItem<Item> BUYER_EGG = ITEMS.register("buyer_spawn_egg", () -> new NpcEggItem(NpcEggItem.Role.BUYER, new Item.Properties().stacksTo(16)));
    /**
     * The wand stacks to 1.
     */
    public static final DeferredItem<Item> ECONOMY_WAND = ITEMS.register(
            "economy_wand",
            () -> new EconomyWandItem(new Item.Properties().stacksTo(1))
    );

    private ModItems() {
    }

    /**
     * Must be called with the mod event bus during setup so these holders are bound before
     * anything calls get on them.
     */
    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }
}
