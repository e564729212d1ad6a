/*
 * Checks the storage rules and paging limits directly, with few screen steps. It covers balance
 * clamping, purchase outcomes, group membership, the caps on history and daily volumes, category
 * rules, rebuilding a listing's stack, amount formatting, and the page sizes of the auction and
 * member screens. Most tests call EconomyStorage methods and read its fields. The last two open
 * screens to watch paging.
 */
package fr.lorrilor.evoeconomy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.lorrilor.evoeconomy.data.EconomyStorage;
import fr.lorrilor.evoeconomy.data.EconomyStorage.AuctionListing;
import fr.lorrilor.evoeconomy.data.EconomyStorage.AuctionPurchaseResult;
import fr.lorrilor.evoeconomy.entity.EvoNpcEntity;
import fr.lorrilor.evoeconomy.util.EconomyValues;

import java.time.LocalDate;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class EconomyRulesTest extends ServerTest {
	private final UUID alice = UUID.randomUUID();
	private final UUID bob = UUID.randomUUID();
	private final UUID carol = UUID.randomUUID();

	/**
	 * Adds a listing of 2 emeralds straight to the storage, skipping the create screen, so that
	 * any price can be set, including a negative one.
	 */
	private AuctionListing listing(UUID seller, long price) {
		AuctionListing listing = new AuctionListing(seller, "Seller", new ItemStack(Items.EMERALD, 2), price, HolderLookup.Provider.NONE);
		storage().auctions.add(listing);
		return listing;
	}

	@Test
	void balancesNeverGoBelowZeroAndTakeRefusesNegativeOrTooLargeAmounts() {
		EconomyStorage storage = storage();
		// Adding a negative amount to an empty balance leaves it at 0, not -50.
		storage.add(alice, -50);
		assertEquals(0, storage.balance(alice));
		storage.add(alice, 100);
		// A negative take and a take above the balance of 100 both fail. Taking exactly 100
		// succeeds and leaves 0.
		assertFalse(storage.take(alice, -1));
		assertFalse(storage.take(alice, 101));
		assertTrue(storage.take(alice, 100));
		assertEquals(0, storage.balance(alice));
		storage.addShared("team:red", -5);
		assertFalse(storage.takeShared("team:red", 1));
		assertEquals(0, storage.sharedBalance("team:red"));
	}

	@Test
	void failedPurchasesChangeNothing() {
		EconomyStorage storage = storage();
		storage.add(bob, 100);
		AuctionListing own = listing(bob, 10);
		AuctionListing tooDear = listing(alice, 101);
		AuctionListing negative = listing(alice, -1);
		AuctionListing badSeller = listing(alice, 10);
		// A seller that does not parse as a UUID makes the listing count as not found.
		badSeller.seller = "not-a-uuid";
		assertEquals(AuctionPurchaseResult.NOT_FOUND, storage.purchaseAuction(bob, "Bob", "missing"));
		assertEquals(AuctionPurchaseResult.OWN_LISTING, storage.purchaseAuction(bob, "Bob", own.id));
		assertEquals(AuctionPurchaseResult.NOT_ENOUGH_MONEY, storage.purchaseAuction(bob, "Bob", tooDear.id));
		// A negative price is refused as not enough money, not charged.
		assertEquals(AuctionPurchaseResult.NOT_ENOUGH_MONEY, storage.purchaseAuction(bob, "Bob", negative.id));
		assertEquals(AuctionPurchaseResult.NOT_FOUND, storage.purchaseAuction(bob, "Bob", badSeller.id));
		// After five failures, the balances, the four listings, the history and the sales count
		// are all unchanged.
		assertEquals(List.of(100L, 0L, 4, 0, 0L), List.of(storage.balance(bob), storage.balance(alice), storage.auctions.size(), storage.history.size(), storage.auctionSales));
		assertEquals(AuctionPurchaseResult.SUCCESS, storage.purchaseAuction(bob, "Bob", listing(alice, 100).id));
		// One sale at 100 records -100 for the buyer and +100 for the seller, and volume adds each
		// amount's size, so today holds 200.
		assertEquals(List.of(0L, 100L, 200L), List.of(storage.balance(bob), storage.balance(alice), storage.dailyVolumes.get(LocalDate.now().toString())));
	}

	@Test
	void onlyOwnersAddAndRemoveTheirOwnMembers() {
		EconomyStorage storage = storage();
		assertTrue(storage.addSharedMember(alice, bob));
		// Adding a player who is already a member returns true again.
		assertTrue(storage.addSharedMember(alice, bob));
		// Carol cannot take Bob, who is already in Alice's group. Bob, only a member, cannot add
		// Carol.
		assertFalse(storage.addSharedMember(carol, bob));
		assertFalse(storage.addSharedMember(bob, carol));
		assertEquals("group:" + alice, storage.sharedGroupKey(bob));
		assertFalse(storage.isSharedGroupOwner(bob));
		// The owner cannot remove himself, and a non-owner cannot remove someone else's member.
		assertFalse(storage.removeSharedMember(alice, alice));
		assertFalse(storage.removeSharedMember(carol, bob));
		assertTrue(storage.removeSharedMember(alice, bob));
		// After the removal, only the owner is left in the group.
		assertEquals(List.of(alice.toString()), storage.sharedMembers(alice));
		storage.ensureSharedGroup(bob);
		assertTrue(storage.isSharedGroupOwner(bob));
	}

	@Test
	void historyKeepsTheNewest1000AndVolumesTheLast30Days() {
		EconomyStorage storage = storage();
		// 30 preset days plus today make 31, so recording drops the oldest and keeps 30.
		for (int day = 1; day <= 30; day++) storage.dailyVolumes.put("2000-01-" + day, 1L);
		for (int i = 0; i < 1000; i++) storage.history.add(new EconomyStorage.Transaction(0, "old", "DEPOSIT", 1, ""));
		// 1000 old entries plus one new one stay at 1000, with the new one first. -40 adds 40 to
		// today's volume.
		storage.record("Alice", "WITHDRAW", -40, "new");
		assertEquals(1000, storage.history.size());
		assertEquals("new", storage.history.get(0).detail);
		assertEquals(30, storage.dailyVolumes.size());
		assertFalse(storage.dailyVolumes.containsKey("2000-01-1"));
		assertEquals(40L, storage.dailyVolumes.get(LocalDate.now().toString()));
	}

	@Test
	void categoriesFollowTheFirstMatchingRule() {
		// Each id maps to the category of the first rule it matches, and the stick matches none
		// and falls to OTHER.
		assertEquals(List.of("TOOLS", "COMBAT", "ARMOR", "RESOURCES", "FOOD", "BLOCKS", "OTHER"), List.of("minecraft:diamond_pickaxe", "minecraft:iron_axe",
			"minecraft:diamond_chestplate", "minecraft:iron_ore", "minecraft:baked_potato", "minecraft:stone_bricks", "minecraft:stick").stream()
			.map(AuctionListing::categoryFor).toList());
	}

	@Test
	void listingRestoresTheSavedStackThenTheIdThenNothing() {
		ItemStack named = new ItemStack(Items.EMERALD, 2);
		named.set(DataComponents.CUSTOM_NAME, Component.literal("Gemme"));
		AuctionListing listing = new AuctionListing(alice, "Alice", named, 5, HolderLookup.Provider.NONE);
		assertEquals("2 x Gemme", listing.stack(HolderLookup.Provider.NONE).toString());
		// Unreadable saved data falls back to the item id, which loses the custom name.
		listing.stackData = "{broken";
		assertEquals("2 x Emerald", listing.stack(HolderLookup.Provider.NONE).toString());
		// An id that is not in the registry gives an empty stack.
		listing.itemId = "minecraft:unknown_thing";
		assertTrue(listing.stack(HolderLookup.Provider.NONE).isEmpty());
	}

	@Test
	void formatSplitsByTheFixedUnitsTruncatingTowardZero() {
		// 131 342 = 13 × 10 000 + 13 × 100 + 42.
		assertEquals("Netherite: 13 | Or: 13 | Fer: 42", EconomyValues.format(131_342));
		// Division truncates toward zero, so -150 gives 0, -1 and -50.
		assertEquals("Netherite: 0 | Or: -1 | Fer: -50", EconomyValues.format(-150));
	}

	@Test
	void auctionPagesHold36ListingsAndStopAtTheEnds() {
		// 37 listings priced 1 to 37 fill one page of 36 and leave one for page 2.
		for (int i = 0; i < 37; i++) listing(alice, i + 1);
		EvoNpcEntity auctioneer = spawn("auctioneer");
		run("join Bob", "interact Bob " + auctioneer.getId());
		assertEquals("Page 1 / 2", slot("Bob", 52));
		// 48 on the first page and a second 50 on the last page change nothing, so paging stops at
		// both ends.
		run("click Bob 48", "click Bob 50", "click Bob 50");
		assertEquals("Page 2 / 2", slot("Bob", 52));
		assertTrue(slot("Bob", 0).contains("Fer: 37"));
		assertEquals(" ", slot("Bob", 1));
		run("click Bob 48");
		assertEquals("Page 1 / 2", slot("Bob", 52));
	}

	@Test
	void memberPagesHold45NamesAndStepBackWhenTheLastPageEmpties() {
		run("join Alice");
		// 46 members plus the owner Alice. The removal list leaves the owner out, so it shows 45
		// names and then 1.
		for (int i = 0; i < 46; i++) {
			UUID member = UUID.randomUUID();
			storage().remember(member, String.format("m%02d", i));
			storage().addSharedMember(player("Alice").getUUID(), member);
		}
		EvoNpcEntity accountant = spawn("accountant");
		run("interact Alice " + accountant.getId(), "click Alice 24");
		// On page 1, slot 53 holds the next button and slot 45 is blank, as there is no page
		// before.
		assertEquals(List.of("m00", "m44", "Page suivante", " "), List.of(slot("Alice", 0), slot("Alice", 44), slot("Alice", 53), slot("Alice", 45)));
		run("click Alice 53", "click Alice 53");
		assertEquals(List.of("m45", " ", "Page precedente"), List.of(slot("Alice", 0), slot("Alice", 1), slot("Alice", 45)));
		// Removing m45 empties page 2, so the screen steps back to page 1. The 45 names left fit
		// on it, and the next button is gone.
		run("click Alice 0");
		assertEquals(List.of("m00", " "), List.of(slot("Alice", 0), slot("Alice", 53)));
	}
}
