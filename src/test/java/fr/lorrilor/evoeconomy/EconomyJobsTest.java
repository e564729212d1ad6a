/*
 * Drives the banker, auctioneer and accountant screens through scripted commands and checks what
 * players see and what the storage keeps. Each test spawns an NPC of one role, then sends joins,
 * interactions, item placements and slot clicks through run and put. It reads back slot labels,
 * screen titles, actionbar lines, inventory counts and storage fields. Slot numbers under 54 are
 * the 9x6 screen's own slots, and higher numbers reach the player inventory laid out after them.
 * Amounts print as netherite, gold and iron at 10 000, 100 and 1 each, so 305 reads as 3 gold and
 * 5 iron.
 */
package fr.lorrilor.evoeconomy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.lorrilor.evoeconomy.data.EconomyStorage;
import fr.lorrilor.evoeconomy.entity.EvoNpcEntity;
import fr.lorrilor.evoeconomy.registry.ModItems;

import java.util.List;
import java.util.UUID;

import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class EconomyJobsTest extends ServerTest {
	private UUID uuid(String name) {
		return player(name).getUUID();
	}

	/**
	 * The player lists the item from the auctioneer's "create listing" screen at the price that
	 * the button clicks build.
	 */
	private void list(String name, EvoNpcEntity auctioneer, String item, String... priceClicks) {
		// Click 49 on the auction house opens the create screen, and the item goes into its slot
		// 13. The price clicks add to the price, and a second click on 49 confirms. The player
		// must join first, so this helper also works for a player not yet in the game.
		run("join " + name, "interact " + name + " " + auctioneer.getId(), "click " + name + " 49");
		put(name, item, 13);
		for (String click : priceClicks) run("click " + name + " " + click);
		run("click " + name + " 49");
	}

	@Test
	void bankDepositsValuedItemsAndWithdrawsCoins() {
		EvoNpcEntity banker = spawn("banker");
		// Gold is set to 150 so the deposit can be told apart from the fixed 100 that display
		// uses: two gold coins and five iron coins deposit as 2 × 150 + 5 = 305.
		storage().currencyValues.put("evoeconomy:gold_coin", 150L);
		run("join Alice", "give Alice evoeconomy:gold_coin 2", "give Alice evoeconomy:iron_coin 5", "give Alice minecraft:iron_ingot", "interact Alice " + banker.getId());
		assertEquals("Solde: Netherite: 0 | Or: 0 | Fer: 0", slot("Alice", 4));
		// The iron ingot has no value, so it stays in the inventory while every coin is taken.
		assertTrue(run("click Alice 40").contains("[Alice actionbar] Depose: Netherite: 0 | Or: 3 | Fer: 5"));
		assertEquals(305, storage().balance(uuid("Alice")));
		assertEquals(List.of(0, 0, 1), List.of(count("Alice", ModItems.GOLD_COIN.get()), count("Alice", ModItems.IRON_COIN.get()), count("Alice", Items.IRON_INGOT)));
		assertEquals("Solde: Netherite: 0 | Or: 3 | Fer: 5", slot("Alice", 4));

		// Slots 20 and 22 each withdraw one coin, iron then gold, and together they take 101 from
		// 305, leaving 204.
		run("click Alice 20", "click Alice 22");
		assertEquals(List.of(1, 1), List.of(count("Alice", ModItems.IRON_COIN.get()), count("Alice", ModItems.GOLD_COIN.get())));
		assertEquals(204, storage().balance(uuid("Alice")));
		// A shift withdrawal of gold that the balance of 204 cannot cover is refused, and the
		// balance stays the same.
		assertTrue(run("click Alice 22 shift").contains("[Alice actionbar] Pas assez d'argent en banque."));
		assertEquals(204, storage().balance(uuid("Alice")));
		// History is newest first, so index 0 holds the last withdrawal.
		assertEquals("WITHDRAW", storage().history.get(0).type);
		run("click Alice 49");
		assertEquals("Economie", title("Alice"));
	}

	@Test
	void auctionHouseShowsFiltersAndSearchesListings() {
		EvoNpcEntity auctioneer = spawn("auctioneer");
		// Price click 22 gives a price of 100 (one gold) and click 20 gives 1 (one iron), as the
		// labels below show.
		list("Alice", auctioneer, "minecraft:iron_ingot 3", "22");
		list("Bob", auctioneer, "minecraft:cobblestone 64", "20");
		run("interact Bob " + auctioneer.getId());
		assertEquals("Iron Ingot | Netherite: 0 | Or: 1 | Fer: 0 | Alice | RESOURCES", slot("Bob", 0));
		assertEquals("Cobblestone | Netherite: 0 | Or: 0 | Fer: 1 | Bob | BLOCKS", slot("Bob", 1));
		// Slot 45 cycles the category filter, and its own label shows the current category. A
		// second click leaves BLOCKS, and the iron ingot is first again.
		run("click Bob 45");
		assertEquals("Categorie: BLOCKS", slot("Bob", 45));
		assertEquals("Cobblestone | Netherite: 0 | Or: 0 | Fer: 1 | Bob | BLOCKS", slot("Bob", 0));
		run("click Bob 45");
		assertEquals("Iron Ingot | Netherite: 0 | Or: 1 | Fer: 0 | Alice | RESOURCES", slot("Bob", 0));

		run("close Bob", "interact Bob " + auctioneer.getId());
		// An item placed in slot 46 acts as a search: a named paper matches by its name, and an
		// iron ingot matches listings of that item.
		put("Bob", "minecraft:paper name=Cobble", 46);
		assertEquals("Cobblestone | Netherite: 0 | Or: 0 | Fer: 1 | Bob | BLOCKS", slot("Bob", 0));
		assertEquals(" ", slot("Bob", 1));
		// Closing hands the search paper back, so the search slot never eats the item.
		run("close Bob");
		assertEquals(1, count("Bob", Items.PAPER));
		run("interact Bob " + auctioneer.getId());
		put("Bob", "minecraft:iron_ingot", 46);
		assertEquals("Iron Ingot | Netherite: 0 | Or: 1 | Fer: 0 | Alice | RESOURCES", slot("Bob", 0));
	}

	@Test
	void buyingPaysTheSellerAndCancellingReturnsTheItem() {
		EvoNpcEntity auctioneer = spawn("auctioneer");
		list("Alice", auctioneer, "minecraft:iron_ingot 3 name=Belle pierre", "22");
		run("join Bob", "interact Bob " + auctioneer.getId());
		// Bob starts at 0, so buying the 100 listing fails, and the listing stays.
		assertTrue(run("click Bob 0").contains("[Bob actionbar] Pas assez d'argent en banque."));
		assertEquals(1, storage().auctions.size());
		// 150 minus the price of 100 leaves Bob 50 and gives Alice 100. The bought stack keeps its
		// custom name.
		storage().add(uuid("Bob"), 150);
		run("click Bob 0");
		assertEquals(3, count("Bob", Items.IRON_INGOT));
		assertEquals("Belle pierre", player("Bob").getInventory().getItem(0).getHoverName().getString());
		assertEquals(List.of(50L, 100L), List.of(storage().balance(uuid("Bob")), storage().balance(uuid("Alice"))));
		// Newest first: the sale is recorded after the purchase, and sales and volume count this
		// one trade of 100.
		assertEquals(List.of("AUCTION_SELL", "AUCTION_BUY"), List.of(storage().history.get(0).type, storage().history.get(1).type));
		assertEquals(List.of(1L, 100L), List.of(storage().auctionSales, storage().auctionVolume));
		assertTrue(storage().auctions.isEmpty());
		// Alice's screen still shows the sold listing: clicking it gives her nothing.
		assertTrue(run("click Alice 0").contains("[Alice actionbar] Cette annonce n'est plus disponible."));
		assertEquals(0, count("Alice", Items.IRON_INGOT));

		// A click by the seller on her own listing cancels it and returns the 2 emeralds, instead
		// of buying it.
		list("Alice", auctioneer, "minecraft:emerald 2", "20");
		run("interact Alice " + auctioneer.getId(), "click Alice 0");
		assertTrue(storage().auctions.isEmpty());
		assertEquals(2, count("Alice", Items.EMERALD));
		assertEquals("AUCTION_CANCEL", storage().history.get(0).type);
	}

	@Test
	void createListingNeedsAnItemAndAPrice() {
		EvoNpcEntity auctioneer = spawn("auctioneer");
		// Click 49 on the auction house opens the create screen, checked by its title.
		run("join Alice", "interact Alice " + auctioneer.getId(), "click Alice 49");
		assertEquals("Creer une annonce", title("Alice"));
		assertTrue(run("click Alice 49").contains("[Alice actionbar] Place un objet a vendre dans la case."));
		// give puts the ingots in hotbar slot 0. With the 54 screen slots and then 27 main slots
		// first, that is slot 81. Clicking 81 lifts the stack, and slot 40 is a button, so placing
		// there fails and the stack stays on the cursor.
		run("give Alice minecraft:iron_ingot 2", "click Alice 40", "click Alice 81", "click Alice 40");
		assertEquals(List.of(" ", "2 x Iron Ingot"), List.of(slot("Alice", 40), menu("Alice").getCarried().toString()));
		run("click Alice 13");
		// With an item in slot 13 but a price of 0, confirming is refused.
		assertTrue(run("click Alice 49").contains("[Alice actionbar] Choisis un prix superieur a zero."));
		run("click Alice 20", "click Alice 22 shift", "click Alice 24");
		// Slot 20's label shows the running price. After clicks 20, shift 22 and 24 it reads 11
		// 001 = 1 netherite + 10 gold + 1 iron, which fits +1, +1 000 and +10 000.
		assertEquals("+1 (Netherite: 1 | Or: 10 | Fer: 1)", slot("Alice", 20));
		// Slot 31 brings the price back to 0, then +1 and +100 give the 101 checked on the stored
		// listing.
		run("click Alice 31", "click Alice 20", "click Alice 22");
		assertTrue(run("click Alice 49").contains("[Alice actionbar] Annonce creee."));
		EconomyStorage.AuctionListing listing = storage().auctions.get(0);
		assertEquals(List.of("minecraft:iron_ingot", 2, 101L, "Alice"), List.of(listing.itemId, listing.count, listing.price, listing.sellerName));
		assertEquals("Hotel des ventes", title("Alice"));
		assertEquals(0, count("Alice", Items.IRON_INGOT));

		// An item left in slot 13 when the screen closes goes back to the player, and no listing
		// is made.
		run("click Alice 49");
		put("Alice", "minecraft:emerald", 13);
		run("close Alice");
		assertEquals(1, count("Alice", Items.EMERALD));
		assertEquals(1, storage().auctions.size());
	}

	@Test
	void accountantShowsTheGroupBankAndLetsOnlyTheOwnerManageMembers() {
		EvoNpcEntity accountant = spawn("accountant");
		run("join Alice", "join Bob", "interact Alice " + accountant.getId());
		assertEquals("Banque de groupe: Netherite: 0 | Or: 0 | Fer: 0", slot("Alice", 20));
		// Alice owns no group yet, so managing members is refused.
		assertTrue(run("click Alice 24").contains("[Alice actionbar] Seul le proprietaire du compte partage peut faire cela."));
		// Opening the shared-account screen from slot 20 creates Alice's group with her as owner,
		// as the next check shows.
		run("click Alice 20");
		assertEquals("Coffre-fort / Compte partage", title("Alice"));
		assertTrue(storage().isSharedGroupOwner(uuid("Alice")));
		storage().addSharedMember(uuid("Alice"), uuid("Bob"));

		run("interact Alice " + accountant.getId());
		// The member count 2 includes the owner as well as Bob.
		assertEquals("Gerer les membres (2)", slot("Alice", 24));
		run("click Alice 22");
		assertEquals("Ajouter un membre", title("Alice"));
		run("click Alice 49", "click Alice 24");
		assertEquals("Gerer les membres", title("Alice"));
		run("click Alice 49", "click Alice 31");
		assertEquals("Statistiques", title("Alice"));

		run("interact Bob " + accountant.getId());
		// Bob is a member but not the owner, so the add screen is refused and he stays on the
		// accountant screen.
		assertTrue(run("click Bob 22").contains("[Bob actionbar] Seul le proprietaire du compte partage peut faire cela."));
		assertEquals("Comptable", title("Bob"));
	}

	@Test
	void memberScreensAddAndRemovePlayersNotInAnotherGroup() {
		EvoNpcEntity accountant = spawn("accountant");
		run("join erin", "join Carol", "join Dave", "join Bob", "join Alice");
		storage().addSharedMember(uuid("Carol"), uuid("Dave"));
		run("interact Alice " + accountant.getId(), "click Alice 22");
		// The add screen leaves out Alice herself, and Carol and Dave, who are in another group.
		// The rest sort without regard to case (Bob, erin, Op), and the fourth slot is blank.
		assertEquals(List.of("Bob", "erin", "Op", " "), List.of(slot("Alice", 0), slot("Alice", 1), slot("Alice", 2), slot("Alice", 3)));
		assertTrue(run("click Alice 1").contains("[Alice actionbar] erin a rejoint le compte partage."));
		assertEquals(storage().sharedGroupKey(uuid("Alice")), storage().sharedGroupKey(uuid("erin")));

		run("click Alice 49");
		assertEquals("Comptable", title("Alice"));
		run("click Alice 24");
		assertEquals("erin", slot("Alice", 0));
		// Removing erin clears her group key, and the removal list then shows her slot blank.
		assertTrue(run("click Alice 0").contains("[Alice actionbar] erin a quitte le compte partage."));
		assertNull(storage().sharedGroupKey(uuid("erin")));
		assertEquals(" ", slot("Alice", 0));
	}

	@Test
	void sharedBankUsesTheGroupElseTheTeamElseAPersonalKey() {
		// Alice is on team red and Bob on no team, so their deposits show which key each falls
		// back to.
		run("join Alice", "give Alice evoeconomy:gold_coin", "team Alice red", "join Bob", "give Bob evoeconomy:iron_coin 3");
		EvoNpcEntity banker = spawn("banker");
		// From the banker, 49 opens the hub, 21 the shared vault, and 40 deposits the coins
		// carried.
		run("interact Alice " + banker.getId(), "click Alice 49", "click Alice 21", "click Alice 40");
		// One gold coin deposits 100 under the team key.
		assertEquals(100, storage().sharedBalance("team:red"));
		run("interact Bob " + banker.getId(), "click Bob 49", "click Bob 21", "click Bob 40");
		// Without a group or team, the shared account is keyed by the player's UUID.
		assertEquals(3, storage().sharedBalance("personal:" + uuid("Bob")));
		assertEquals("Banque de groupe: Netherite: 0 | Or: 0 | Fer: 3", slot("Bob", 4));
		run("click Bob 20");
		// Withdrawing one iron leaves 2 in the account and 1 coin in Bob's inventory.
		assertEquals(List.of(2L, 1), List.of(storage().sharedBalance("personal:" + uuid("Bob")), count("Bob", ModItems.IRON_COIN.get())));
		assertTrue(run("click Bob 20 shift").contains("[Bob actionbar] Pas assez d'argent en banque."));

		// Once Alice has her own group, the group key wins over her team, and the new 7 goes to
		// the group account, not team:red.
		storage().ensureSharedGroup(uuid("Alice"));
		run("give Alice evoeconomy:iron_coin 7", "interact Alice " + banker.getId(), "click Alice 49", "click Alice 21", "click Alice 40");
		assertEquals(7, storage().sharedBalance("group:" + uuid("Alice")));
		assertEquals("SHARED_DEPOSIT", storage().history.get(0).type);
	}

	@Test
	void hubLinksToEachScreenAndEachComesBack() {
		EvoNpcEntity banker = spawn("banker");
		// 10 203 splits as 1 netherite, 2 gold and 3 iron in the hub's balance line.
		storage().add(player("Op").getUUID(), 10_203);
		run("interact Op " + banker.getId(), "click Op 49");
		assertEquals("Solde personnel: Netherite: 1 | Or: 2 | Fer: 3", slot("Op", 4));
		// Each row gives the hub slot, the title it opens and the slot that leads back to the hub.
		// The back button is 49, 52 or 53, depending on the screen.
		String[][] links = {{"19", "Banque", "49"}, {"21", "Coffre-fort / Compte partage", "49"}, {"23", "Hotel des ventes", "53"},
			{"25", "Historique economique", "52"}, {"31", "Statistiques", "53"}};
		for (String[] link : links) {
			run("click Op " + link[0]);
			assertEquals(link[1], title("Op"));
			run("click Op " + link[2]);
			assertEquals("Economie", title("Op"));
		}
		// Slot 49 on the hub closes the screen.
		run("click Op 49");
		assertNull(menu("Op"));
	}

	@Test
	void historyShowsTransactionsNewestFirst45APage() {
		run("join Alice");
		// 46 entries for Alice, then Bob's -150, make 47, so the pages hold 45 and then 2.
		for (int i = 0; i < 46; i++) storage().record("Alice", "DEPOSIT", 100 + i, "entry " + i);
		storage().record("Bob", "WITHDRAW", -150, "last");
		EvoNpcEntity banker = spawn("banker");
		run("interact Alice " + banker.getId(), "click Alice 49", "click Alice 25");
		// -150 prints as -1 gold and -50 iron, split toward zero. The line also holds the time,
		// the name, the type and the detail.
		assertTrue(slot("Alice", 0).matches("\\d\\d/\\d\\d \\d\\d:\\d\\d \\| Bob \\| WITHDRAW \\| Netherite: 0 \\| Or: -1 \\| Fer: -50 \\| last"), slot("Alice", 0));
		// Newest first, entry 45 is in slot 1 and entry k in slot 46 - k, so slot 44 holds entry
		// 2.
		assertTrue(slot("Alice", 44).endsWith("| entry 2"));
		assertEquals("Page 1", slot("Alice", 49));
		// The second click on 53 stays on the last page, so page 2 holds entries 1 and 0 and then
		// blanks.
		run("click Alice 53", "click Alice 53");
		assertEquals("Page 2", slot("Alice", 49));
		assertTrue(slot("Alice", 1).endsWith("| entry 0"));
		assertEquals(" ", slot("Alice", 2));
		run("click Alice 45", "click Alice 45");
		assertEquals("Page 1", slot("Alice", 49));
	}

	@Test
	void statisticsShowTotalsRankingAndVolumeChart() {
		run("join Alice", "join Bob");
		// 500 + 20 000 = 20 500 in total, which is 2 netherite and 5 gold.
		storage().add(uuid("Alice"), 500);
		storage().add(uuid("Bob"), 20_000);
		storage().record("Bob", "DEPOSIT", 64, "a");
		EvoNpcEntity accountant = spawn("accountant");
		run("interact Alice " + accountant.getId(), "click Alice 31");
		assertEquals("Comptes joueurs: 2", slot("Alice", 10));
		assertEquals("Valeur bancaire totale: Netherite: 2 | Or: 5 | Fer: 0", slot("Alice", 16));
		run("click Alice 46");
		// Ranking is by balance. Bob's row shows the first 8 characters of his UUID, while Alice's
		// row shows her name.
		assertEquals("#1 " + uuid("Bob").toString().substring(0, 8) + " - Netherite: 2 | Or: 0 | Fer: 0", slot("Alice", 0));
		assertEquals("#2 Alice - Netherite: 0 | Or: 5 | Fer: 0", slot("Alice", 1));
		run("click Alice 47");
		// On the volume chart, slot 9's item count equals today's volume, 64, from Bob's recorded
		// deposit.
		assertEquals(64, menu("Alice").slots.get(9).getItem().getCount());
		assertTrue(slot("Alice", 9).endsWith(" - Netherite: 0 | Or: 0 | Fer: 64"));
		run("click Alice 53");
		assertEquals("Economie", title("Alice"));
	}
}
