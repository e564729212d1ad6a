/*
 * Covers the NPCs: spawning from eggs, the merchant trade screen, the operator wand editors for
 * shops and NPCs, the buyer contracts, and keeping state across restarts. It also covers turning
 * flagged villagers into NPCs. Tests spawn NPCs through the helpers, then act as Op, an operator,
 * or as a plain player, and read the entity's role, name, skin, facing and offers. Entity ids
 * count up from 1 in spawn order, and some checks rely on that.
 */
package fr.lorrilor.evoeconomy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.lorrilor.evoeconomy.buyer.BuyerContract;
import fr.lorrilor.evoeconomy.entity.EvoNpcEntity;
import fr.lorrilor.evoeconomy.item.NpcEggItem.Role;
import fr.lorrilor.evoeconomy.menu.NpcConfigMenu;
import fr.lorrilor.evoeconomy.menu.ShopConfigMenu;
import fr.lorrilor.evoeconomy.registry.ModItems;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import com.google.gson.Gson;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import org.junit.jupiter.api.Test;

class NpcJobsTest extends ServerTest {
	/**
	 * Prints each offer as cost -> result, so a list of offers compares as one string.
	 */
	private static String offers(EvoNpcEntity npc) {
		return npc.getOffers().stream().map(offer -> offer.getCostA() + " -> " + offer.getResult()).toList().toString();
	}

	@Test
	void eggsSpawnANamedNpcOfTheirRoleFacingTheOperator() {
		run("join Op", "op Op");
		// With the operator at yaw 30, each NPC faces back at him with 30 + 180 = 210. It stands
		// at the block centre, x and z 0.5, on y 64.
		player("Op").setYRot(30);
		String[][] roles = {{"merchant", "Marchand "}, {"banker", "Banquier "}, {"auctioneer", "Commissaire "}, {"accountant", "Comptable "}, {"buyer", "Racheteur "}};
		for (String[] role : roles) {
			EvoNpcEntity npc = spawn(role[0]);
			assertEquals(Role.valueOf(role[0].toUpperCase()), npc.getRole());
			assertTrue(npc.getCustomName().getString().startsWith(role[1]));
			assertEquals(List.of(0.5, 64.0, 0.5, 210f), List.of(npc.getX(), npc.getY(), npc.getZ(), npc.getYRot()));
			assertTrue(player("Op").getInventory().getItem(0).isEmpty());
		}
		// Entity 1 is the first spawned, the merchant, with its default offer.
		assertEquals("[1 x Piece de fer -> 64 x Cobblestone]", offers((EvoNpcEntity) server.overworld().getEntity(1)));

		// The egg is used on the torch's block, so the NPC spawns in the torch's space at 4.5, 64,
		// 0.5. In creative mode the egg is not used up.
		run("give Op minecraft:torch", "use Op 4 63 0", "creative Op", "give Op evoeconomy:banker_spawn_egg", "use Op 4 64 0");
		Entity inTorch = server.overworld().getEntity(6);
		assertEquals(List.of(4.5, 64.0, 0.5), List.of(inTorch.getX(), inTorch.getY(), inTorch.getZ()));
		assertEquals(1, count("Op", ModItems.BANKER_EGG.get()));

		// A non-operator's egg spawns nothing and stays in his inventory, so the count stays at 6.
		run("join Bob", "give Bob evoeconomy:banker_spawn_egg", "use Bob 0 63 0");
		assertEquals(6, server.overworld().getEntities().size());
		assertEquals(1, count("Bob", ModItems.BANKER_EGG.get()));
	}

	@Test
	void merchantOpensItsTradeScreenOnlyWithOffers() {
		EvoNpcEntity merchant = spawn("merchant");
		String screen = run("join Alice", "interact Alice " + merchant.getId());
		assertTrue(screen.contains("[Alice screen] " + merchant.getCustomName().getString() + "\n  offer: 1 x Piece de fer -> 64 x Cobblestone\n"));
		// While Alice trades, Bob gets no screen and Alice keeps hers; once she closes it, Bob can trade.
		run("join Bob", "interact Bob " + merchant.getId());
		// Only one player trades at a time, and Bob's interaction is ignored while Alice's screen
		// is open.
		assertNull(menu("Bob"));
		assertTrue(run("inv Alice").contains("[Alice screen] "));
		run("close Alice", "interact Bob " + merchant.getId());
		assertInstanceOf(MerchantMenu.class, menu("Bob"));
		// A right-click with the wand on offer slot 1 removes the only offer. After that,
		// interacting opens nothing.
		run("close Bob", "give Op evoeconomy:economy_wand", "interact Op " + merchant.getId(), "click Op 1 right", "close Op");
		assertEquals("[]", offers(merchant));
		run("interact Alice " + merchant.getId());
		assertNull(menu("Alice"));
	}

	@Test
	void wandOpensTheEditorsForOperatorsOnly() {
		EvoNpcEntity merchant = spawn("merchant");
		EvoNpcEntity buyer = spawn("buyer");
		run("give Op evoeconomy:economy_wand", "interact Op " + merchant.getId());
		assertInstanceOf(ShopConfigMenu.class, menu("Op"));
		run("interact Op " + buyer.getId());
		assertInstanceOf(NpcConfigMenu.class, menu("Op"));
		assertTrue(run("join Bob", "give Bob evoeconomy:economy_wand", "interact Bob " + buyer.getId()).contains("[Bob actionbar] Reserve aux operateurs."));
		assertNull(menu("Bob"));
	}

	@Test
	void shopEditorSavesEditedOffersAndRefusesCostsWithoutValue() {
		EvoNpcEntity merchant = spawn("merchant");
		// Offers sit in pairs of slots, cost then result, starting at slot 0 with the default
		// offer.
		run("give Op evoeconomy:economy_wand", "interact Op " + merchant.getId());
		put("Op", "evoeconomy:gold_coin 2", 2);
		put("Op", "minecraft:diamond 3", 3);
		// Cobblestone as a cost is not a coin, so this offer is refused while the gold one is
		// saved.
		put("Op", "minecraft:cobblestone", 4);
		put("Op", "minecraft:bread", 5);
		String saved = run("click Op 49");
		assertTrue(saved.contains("[Op actionbar] Le prix doit utiliser une piece EvoEconomy."));
		assertTrue(saved.contains("[Op actionbar] Boutique enregistree."));
		assertEquals("[1 x Piece de fer -> 64 x Cobblestone, 2 x Piece d'or -> 3 x Diamond]", offers(merchant));
		// After the close, only the diamond offer remains, so the removal is applied.
		assertTrue(run("click Op 1 right").contains("Offre supprimee"));
		run("close Op");
		assertEquals("[2 x Piece d'or -> 3 x Diamond]", offers(merchant));
	}

	@Test
	void shopEditorPagesAndOpensTheNpcEditor() {
		EvoNpcEntity merchant = spawn("merchant");
		// Slot 43 goes to the next page and slot 40 shows the page. Slot 37 goes back and keeps
		// the offer placed on page 2.
		run("give Op evoeconomy:economy_wand", "interact Op " + merchant.getId(), "click Op 43");
		assertEquals("Page 2", slot("Op", 40));
		put("Op", "evoeconomy:iron_coin 5", 0);
		put("Op", "minecraft:bread 7", 1);
		run("click Op 37");
		assertEquals("Page 1", slot("Op", 40));
		assertEquals("[1 x Piece de fer -> 64 x Cobblestone, 5 x Piece de fer -> 7 x Bread]", offers(merchant));
		run("click Op 45");
		assertInstanceOf(NpcConfigMenu.class, menu("Op"));
	}

	@Test
	void npcEditorRenamesAndChangesTheSkin() {
		EvoNpcEntity banker = spawn("banker");
		run("give Op evoeconomy:economy_wand", "interact Op " + banker.getId());
		put("Op", "minecraft:name_tag name=Élise l'Ancienne!", 20);
		put("Op", "minecraft:paper name=pseudo: Notch", 24);
		assertTrue(run("click Op 38").contains("[Op actionbar] Configuration enregistree."));
		// The name is cleaned: the accent is dropped to a plain E, and the apostrophe and
		// exclamation mark are removed.
		assertEquals("Elise lAncienne", banker.getCustomName().getString());
		// A paper named with the pseudo: prefix sets a skin from a player name.
		assertEquals(List.of("USERNAME", "Notch"), List.of(banker.getSkinType(), banker.getSkinValue()));
		assertTrue(run("click Op 40").contains("Skin par defaut applique."));
		assertEquals("DEFAULT", banker.getSkinType());

		run("close Op", "interact Op " + banker.getId());
		// Closing returns the paper and the name tag placed before, so together with the wand the
		// count is 3.
		assertEquals(3, count("Op", Items.PAPER) + count("Op", Items.NAME_TAG) + count("Op", ModItems.ECONOMY_WAND.get()));
		// A writable book whose page holds a link sets a URL skin. Click 49 saves and closes.
		put("Op", "minecraft:writable_book page=https://skins.example/a.png", 24);
		run("click Op 49");
		assertNull(menu("Op"));
		assertEquals(List.of("URL", "https://skins.example/a.png"), List.of(banker.getSkinType(), banker.getSkinValue()));

		run("interact Op " + banker.getId());
		// A book with only a name gives no skin, and the last valid skin stays.
		put("Op", "minecraft:book name=hello", 24);
		assertTrue(run("click Op 38").contains("Skin invalide"));
		assertEquals("URL", banker.getSkinType());
	}

	@Test
	void npcEditorTurnsMovesChangesRoleAndName() {
		EvoNpcEntity banker = spawn("banker");
		// 29 and 30 turn in steps of 45 degrees in opposite directions: 135, then 225 after two
		// clicks, with the head turned too.
		run("give Op evoeconomy:economy_wand", "interact Op " + banker.getId(), "click Op 29");
		assertEquals(135f, banker.getYRot());
		run("click Op 30", "click Op 30");
		assertEquals(List.of(225f, 225f), List.of(banker.getYRot(), banker.getYHeadRot()));
		// Slot 31 moves the NPC to the operator's position.
		run("tp Op 3 64 5", "click Op 31");
		assertEquals(List.of(3.0, 64.0, 5.0), List.of(banker.getX(), banker.getY(), banker.getZ()));

		banker.setSkin("USERNAME", "Notch");
		// Changing the role also resets the skin to default and renames the NPC to the new role's
		// prefix.
		assertTrue(run("click Op 32").contains("Metier: AUCTIONEER"));
		assertEquals(Role.AUCTIONEER, banker.getRole());
		assertEquals("DEFAULT", banker.getSkinType());
		assertTrue(banker.getCustomName().getString().startsWith("Commissaire "));
		banker.setCustomName(null);
		// Slot 39 sets the role's default name when the NPC has none.
		run("click Op 39");
		assertTrue(banker.getCustomName().getString().startsWith("Commissaire "));
	}

	@Test
	void npcEditorDeletesOnTheSecondClick() {
		EvoNpcEntity banker = spawn("banker");
		run("give Op evoeconomy:economy_wand", "interact Op " + banker.getId());
		// The first click only arms the delete and relabels the slot. The second removes the NPC
		// and closes the screen.
		assertTrue(run("click Op 41").contains("Clique encore pour confirmer la suppression."));
		assertEquals("Confirmer suppression", slot("Op", 41));
		assertTrue(banker.isAlive());
		run("click Op 41");
		assertFalse(banker.isAlive());
		assertNull(menu("Op"));
		assertTrue(server.overworld().getEntities().isEmpty());
	}

	@Test
	void buyerBuysEachContractOncePerPlayerAndPaysLargestCoinsFirst() throws Exception {
		EvoNpcEntity buyer = spawn("buyer");
		String screen = run("join Alice", "interact Alice " + buyer.getId());
		// Slot 4 shows the time to the next rotation, about three hours, with one minute of slack
		// for timing.
		assertTrue(screen.matches("(?s).*4: 1 x Nouveaux achats dans (2 h 59|3 h 0) min.*"), screen);
		List<BuyerContract> contracts = buyer.getBuyerContracts();
		List<String> pool;
		try (InputStreamReader reader = new InputStreamReader(getClass().getResourceAsStream("/data/evoeconomy/buyer_pool.json"), StandardCharsets.UTF_8)) {
			pool = List.of(new Gson().fromJson(reader, String[].class));
		}
		// The buyer holds 5 contracts for 5 different items, all from the pool file.
		assertEquals(5, contracts.stream().map(BuyerContract::itemId).distinct().filter(pool::contains).count());

		BuyerContract first = contracts.get(0);
		// One less than the quantity asked is refused.
		assertTrue(run("give Alice " + first.itemId() + " " + (first.quantity() - 1), "click Alice 20").contains("Tu ne possedes pas la quantite demandee."));
		String sold = run("give Alice " + first.itemId(), "click Alice 20");
		assertTrue(sold.contains("Vente acceptee"));
		assertEquals(0, count("Alice", first.item()));
		long reward = first.reward();
		// The reward is paid largest coin first: for 12 345 that is 1 netherite, 23 gold and 45
		// iron.
		assertEquals(List.of(reward / 10_000, reward % 10_000 / 100, reward % 100), List.of((long) count("Alice", ModItems.NETHERITE_COIN.get()),
			(long) count("Alice", ModItems.GOLD_COIN.get()), (long) count("Alice", ModItems.IRON_COIN.get())));
		assertTrue(slot("Alice", 20).startsWith("Deja vendu: " + first.quantity() + " x "));
		// A second sale of the same contract in one rotation is refused.
		assertTrue(run("give Alice " + first.itemId() + " " + first.quantity(), "click Alice 20").contains("Tu as deja vendu cet objet pendant cette rotation."));

		UUID alice = player("Alice").getUUID();
		assertTrue(buyer.hasBuyerClaim(alice, 0));
		run("give Op evoeconomy:economy_wand", "interact Op " + buyer.getId());
		// The operator's slot 42 draws new contracts and clears every claim.
		assertTrue(run("click Op 42").contains("Les 5 achats ont ete renouveles."));
		assertFalse(buyer.hasBuyerClaim(alice, 0));
		assertNotEquals(contracts, buyer.getBuyerContracts());
	}

	@Test
	void npcsKeepTheirStateAcrossARestart() throws Exception {
		EvoNpcEntity merchant = spawn("merchant");
		merchant.setSkin("USERNAME", "Notch");
		EvoNpcEntity buyer = spawn("buyer");
		// Contracts are created before the restart so that they and the claim have something to be
		// saved against.
		buyer.ensureBuyerContracts();
		UUID alice = UUID.randomUUID();
		buyer.markBuyerClaim(alice, 3);
		String merchantName = merchant.getCustomName().getString();
		List<BuyerContract> contracts = buyer.getBuyerContracts();

		// Entity ids 1 and 2 come back in spawn order after the restart.
		restart();
		EvoNpcEntity merchantAgain = (EvoNpcEntity) server.overworld().getEntity(1);
		EvoNpcEntity buyerAgain = (EvoNpcEntity) server.overworld().getEntity(2);
		assertEquals(List.of(Role.MERCHANT, merchantName, "USERNAME", "Notch"),
			List.of(merchantAgain.getRole(), merchantAgain.getCustomName().getString(), merchantAgain.getSkinType(), merchantAgain.getSkinValue()));
		assertEquals("[1 x Piece de fer -> 64 x Cobblestone]", offers(merchantAgain));
		assertEquals(Role.BUYER, buyerAgain.getRole());
		assertEquals(contracts, buyerAgain.getBuyerContracts());
		assertEquals(buyer.getBuyerCycleStart(), buyerAgain.getBuyerCycleStart());
		assertTrue(buyerAgain.hasBuyerClaim(alice, 3));
	}

	@Test
	void flaggedVillagersAreReplacedByNpcs() throws Exception {
		server.stop();
		// Only the villager flagged in NeoForgeData is converted. Its role, skin, name, position
		// and offers carry over, and the plain villager stays as it is.
		Files.writeString(world.resolve("entities.snbt"), """
			{id:"minecraft:villager",Pos:[1.5d,64.0d,2.5d],CustomName:"Banquier Paul",CustomNameVisible:1b,NeoForgeData:{EvoEconomyNpc:1b,EvoEconomyRole:"BANKER",EvoEconomySkinType:"USERNAME",EvoEconomySkin:"Notch"},Offers:[{buy:{id:"evoeconomy:gold_coin",count:2},sell:{id:"minecraft:diamond",count:1}}]}
			{id:"minecraft:villager",Pos:[3.5d,64.0d,2.5d],CustomName:"Bob"}
			""");
		startServer();
		List<Entity> entities = server.overworld().getEntities();
		EvoNpcEntity npc = (EvoNpcEntity) entities.get(0);
		assertInstanceOf(Villager.class, entities.get(1));
		assertEquals(List.of(Role.BANKER, "Banquier Paul", "USERNAME", "Notch", 1.5, 2.5),
			List.of(npc.getRole(), npc.getCustomName().getString(), npc.getSkinType(), npc.getSkinValue(), npc.getX(), npc.getZ()));
		assertEquals("[2 x Piece d'or -> 1 x Diamond]", offers(npc));
		// The replacement keeps the entity count at 2 and has the mod's NPC type.
		assertEquals(2, entities.size());
		assertEquals(ResourceLocation.fromNamespaceAndPath("evoeconomy", "evo_npc"), BuiltInRegistries.ENTITY_TYPE.getKey(npc.getType()));
	}
}
