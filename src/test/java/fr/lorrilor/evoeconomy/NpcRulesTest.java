/*
 * Checks the economy rules of the mod's NPCs, each test on a fresh server from ServerTest: random
 * quantities and rewards from the buyer item pool, how buyer contracts load and display, how
 * contracts and player claims last one rotation across a save and load, and how the merchant shop
 * editor saves a page. The NPC tests spawn entities with an operator's spawn egg, drive screens
 * with console lines such as click and close, then read the entity's state directly.
 */
package fr.lorrilor.evoeconomy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.lorrilor.evoeconomy.buyer.BuyerContract;
import fr.lorrilor.evoeconomy.buyer.BuyerItemPool;
import fr.lorrilor.evoeconomy.entity.EvoNpcEntity;
import fr.lorrilor.evoeconomy.registry.ModItems;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import org.junit.jupiter.api.Test;

class NpcRulesTest extends ServerTest {
	private static Item item(String id) {
		// An id that is not registered gives the item registry's default entry, air, not null.
		return BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(id));
	}

	/**
	 * Quantity bounds of each tier, then the reward's: at least 1, base * quantity / 8 with the
	 * tier's base, rounded down to tens from 100, at most 50000.
	 */
	@Test
	void buyerPoolTiersBoundQuantitiesAndRewards() {
		// Each row holds the item id, the lowest and highest quantity, then the low and high
		// reward per 8 units. For example, diamond at quantity 4 allows rewards from 40*4/8 = 20
		// to 300*4/8 = 150.
		Object[][] tiers = {{"minecraft:netherite_ingot", 1, 8, 400L, 1400L}, {"minecraft:totem_of_undying", 1, 1, 400L, 1400L},
			{"minecraft:diamond", 4, 32, 40L, 300L}, {"minecraft:cobblestone", 8, 64, 4L, 40L}, {"minecraft:egg", 8, 16, 4L, 40L}};
		for (Object[] tier : tiers) {
			Item item = item((String) tier[0]);
			// 300 draws per tier make it likely that values near both ends of each random range
			// are checked.
			for (int i = 0; i < 300; i++) {
				int quantity = BuyerItemPool.randomQuantity(item);
				assertTrue(quantity >= (int) tier[1] && quantity <= (int) tier[2], tier[0] + " quantity " + quantity);
				long reward = BuyerItemPool.randomReward(item, quantity);
				// The low bound is raised to 1 for small quantities, and the high bound is capped
				// at 50000. For netherite at quantity 8 this gives 400 to 1400.
				long low = Math.max(1, (long) tier[3] * quantity / 8), high = Math.min(50_000, (long) tier[4] * quantity / 8);
				// A low bound of 100 or more is rounded down to tens because rewards there are
				// multiples of ten. For example, a low bound of 105 allows a reward of 100.
				assertTrue(reward >= (low >= 100 ? low / 10 * 10 : low) && reward <= high, tier[0] + " reward " + reward);
				assertTrue(reward < 100 || reward % 10 == 0, tier[0] + " reward " + reward);
			}
		}
		// With 1000 units the test expects the reward to land exactly on the 50000 cap.
		assertEquals(50_000, BuyerItemPool.randomReward(item("minecraft:nether_star"), 1000));
	}

	@Test
	void contractsRaiseMissingValuesToOneAndClampOnlyTheDisplay() {
		CompoundTag tag = new CompoundTag();
		tag.putString("Item", "minecraft:cobblestone");
		// A tag with only the item has no numbers, which read as 0 from CompoundTag, and load
		// raises both of them to 1.
		assertEquals(new BuyerContract("minecraft:cobblestone", 1, 1), BuyerContract.load(tag));
		// Asking for 200 gives a display stack of only 64.
		assertEquals(64, new BuyerContract("minecraft:cobblestone", 200, 5).displayStack().getCount());
		// An item id that is not registered gives an empty display stack.
		assertTrue(new BuyerContract("nope:unknown", 3, 5).displayStack().isEmpty());
	}

	@Test
	void contractsAndClaimsLastOneRotation() {
		EvoNpcEntity buyer = spawn("buyer");
		buyer.ensureBuyerContracts();
		List<BuyerContract> contracts = buyer.getBuyerContracts();
		UUID alice = UUID.randomUUID();
		buyer.markBuyerClaim(alice, 1);
		// A second call inside the same cycle keeps the contracts, and the claim for index 1 stays
		// marked.
		buyer.ensureBuyerContracts();
		assertEquals(contracts, buyer.getBuyerContracts());
		assertTrue(buyer.hasBuyerClaim(alice, 1));
		assertFalse(buyer.hasBuyerClaim(alice, 2));

		CompoundTag saved = buyer.saveWithoutId(new CompoundTag());
		// Moving the cycle start back by one full rotation makes the saved cycle expired.
		long expired = System.currentTimeMillis() - EvoNpcEntity.BUYER_ROTATION_MILLIS;
		saved.putLong("BuyerCycleStart", expired);
		buyer.load(saved);
		// Loading alone leaves the claim in place. Only the next ensureBuyerContracts call ends
		// the cycle, clears the claims and starts a new cycle.
		assertTrue(buyer.hasBuyerClaim(alice, 1));
		buyer.ensureBuyerContracts();
		assertFalse(buyer.hasBuyerClaim(alice, 1));
		assertNotEquals(expired, buyer.getBuyerCycleStart());
		// The new cycle holds five contracts for five different items.
		assertEquals(5, buyer.getBuyerContracts().stream().map(BuyerContract::itemId).distinct().count());
	}

	/**
	 * Saving a page replaces exactly the offers that page showed, however many times it is saved.
	 */
	@Test
	void shopEditorReplacesOnlyTheEditedPage() {
		EvoNpcEntity merchant = spawn("merchant");
		// Adds 19 offers that cost 2 to 20 iron coins and give the same number of wheat.
		for (int i = 2; i <= 20; i++) merchant.getOffers().add(new MerchantOffer(new ItemCost(ModItems.IRON_COIN.get(), i), new ItemStack(Items.WHEAT, i), 999999, 0, 0.0F));
		run("give Op evoeconomy:economy_wand", "interact Op " + merchant.getId(), "click Op 1 right", "click Op 49", "click Op 53");
		assertEquals(19, merchant.getOffers().size());
		// After the editor session, the list holds the 19 added offers in order, from a cost of 2
		// to a cost of 20.
		assertEquals(List.of(2, 20), List.of(merchant.getOffers().get(0).getCostA().getCount(), merchant.getOffers().get(18).getCostA().getCount()));

		run("interact Op " + merchant.getId(), "click Op 43", "click Op 43");
		// put moves each item from the player's inventory into screen slot 0 (gold coin) and slot
		// 1 (bread) of the open editor.
		put("Op", "evoeconomy:gold_coin", 0);
		put("Op", "minecraft:bread", 1);
		run("close Op");
		// Closing the screen saves the page, which adds one offer at the end that gives bread.
		assertEquals(20, merchant.getOffers().size());
		assertEquals(item("minecraft:bread"), merchant.getOffers().get(19).getResult().getItem());
	}
}
