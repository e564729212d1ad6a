/*
 * Checks the mod as a whole on a running test server. It covers what is registered and shown in
 * the creative tab, how the economy file is saved, reloaded and recovered, that translations are
 * complete, coin tooltips, and the placed auction house block. Tests go through run commands,
 * restart and startServer, and read the files in the world folder.
 */
package fr.lorrilor.evoeconomy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.lorrilor.evoeconomy.item.CoinItem;
import fr.lorrilor.evoeconomy.menu.AuctionMenu;
import fr.lorrilor.evoeconomy.registry.ModBlocks;
import fr.lorrilor.evoeconomy.registry.ModEntities;
import fr.lorrilor.evoeconomy.registry.ModItems;
import fr.lorrilor.evoeconomy.util.EconomyValues;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import org.junit.jupiter.api.Test;

class ModJobsTest extends ServerTest {
	@Test
	void modRegistersItsContentAndTab() {
		// Every item id must be registered under the mod's namespace, and the id is the failure
		// message.
		for (String item : List.of("iron_coin", "gold_coin", "netherite_coin", "evoeconomy_logo", "hdv", "merchant_spawn_egg", "banker_spawn_egg",
			"auctioneer_spawn_egg", "accountant_spawn_egg", "buyer_spawn_egg", "economy_wand")) {
			assertTrue(BuiltInRegistries.ITEM.containsKey(ResourceLocation.fromNamespaceAndPath("evoeconomy", item)), item);
		}
		assertInstanceOf(CoinItem.class, ModItems.NETHERITE_COIN.get());
		assertEquals(ModBlocks.HDV.get(), BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("evoeconomy", "hdv")));
		assertEquals(ModEntities.EVO_NPC.get(), BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("evoeconomy", "evo_npc")));
		assertTrue(AttributeSupplier.DEFAULTS.containsKey(ModEntities.EVO_NPC.get()));
		// The tab lists the eggs, then the wand, the block and the coins, in this order, with
		// their translated names.
		assertEquals("""
			[tab] EvoEconomy (icon: EvoEconomy)
			  evoeconomy:merchant_spawn_egg Oeuf de marchand
			  evoeconomy:banker_spawn_egg Oeuf de banquier
			  evoeconomy:auctioneer_spawn_egg Oeuf de commissaire-priseur
			  evoeconomy:accountant_spawn_egg Oeuf de comptable
			  evoeconomy:buyer_spawn_egg Oeuf de racheteur
			  evoeconomy:economy_wand Baguette economique
			  evoeconomy:hdv Hotel des ventes
			  evoeconomy:iron_coin Piece de fer
			  evoeconomy:gold_coin Piece d'or
			  evoeconomy:netherite_coin Piece de netherite
			""", run("tab evoeconomy:main"));
	}

	@Test
	void economyFileIsWrittenAtStartAndStopAndReplacedWhenUnreadable() throws Exception {
		Path file = world.resolve("evoeconomy/economy.json");
		// Starting the server writes the file with default coin values, netherite at 10 000.
		assertTrue(Files.readString(file).contains("\"evoeconomy:netherite_coin\": 10000"));
		run("join Alice");
		// A value changed in memory has to be saved by the shutdown inside restart to show in the
		// file.
		storage().totalDeposited = 42;
		restart();
		assertTrue(Files.readString(file).contains("\"totalDeposited\": 42"));

		server.stop();
		// Corrupt JSON on start gives empty storage: totals at 0 and no coin values.
		Files.writeString(file, "{ not json");
		startServer();
		assertEquals(0, storage().totalDeposited);
		assertTrue(storage().currencyValues.isEmpty());
		storage().save();
		assertTrue(Files.readString(file).contains("\"totalDeposited\": 0"));
		// The unreadable file is kept aside, not overwritten.
		try (Stream<Path> files = Files.list(file.getParent())) {
			// The broken file is renamed with an unreadable- prefix and kept as it was, and
			// exactly one such copy exists.
			List<Path> kept = files.filter(f -> f.getFileName().toString().startsWith("economy.json.unreadable-")).toList();
			assertEquals(1, kept.size());
			assertEquals("{ not json", Files.readString(kept.get(0)));
		}
	}

	@Test
	void reloadMakesTheEditedFileLiveForOperatorsOnly() throws Exception {
		Path file = world.resolve("evoeconomy/economy.json");
		// The edit stays unused until a reload. A non-operator does not even see the command.
		Files.writeString(file, Files.readString(file).replace("\"evoeconomy:gold_coin\": 100", "\"evoeconomy:gold_coin\": 250"));
		assertTrue(run("join Bob", "cmd Bob evoeconomy reload").contains("[Bob] Unknown or incomplete command"));
		assertEquals(100, EconomyValues.unit(ModItems.GOLD_COIN.get()));
		// The console can reload, and the gold unit then reads 250.
		assertTrue(run("/evoeconomy reload").contains("[console] Configuration EvoEconomy rechargee."));
		assertEquals(250, EconomyValues.unit(ModItems.GOLD_COIN.get()));
	}

	/**
	 * Every key of the sources, and the names of the mod's items and entity, have a translation,
	 * so no screen, message or tooltip shows a raw key.
	 */
	@Test
	void everyTranslationKeyIsInTheLangFile() throws Exception {
		List<String> keys = new ArrayList<>(List.of("entity.evoeconomy.evo_npc"));
		try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
			for (Path file : files.filter(Files::isRegularFile).toList()) {
				// Collects every quoted string with one of the five prefixes followed by
				// .evoeconomy. from all main sources.
				Matcher key = Pattern.compile("\"((gui|message|command|tooltip|itemGroup)\\.evoeconomy\\.[a-z_.]+)\"").matcher(Files.readString(file));
				while (key.find()) keys.add(key.group(1));
			}
		}
		// Adds the description id of each item in the mod's namespace.
		for (ResourceLocation id : BuiltInRegistries.ITEM.keySet()) {
			if (id.getNamespace().equals("evoeconomy")) keys.add(BuiltInRegistries.ITEM.get(id).getDescriptionId());
		}
		// Guards against a scan that finds nothing, which would make the loop below pass without
		// checking anything.
		assertTrue(keys.size() > 40);
		// A missing translation renders as its own key, so equal text means the key is missing.
		for (String key : keys) assertNotEquals(key, Component.translatable(key).getString());
	}

	@Test
	void eachCoinTooltipShowsItsValue() {
		String inventory = run("join Alice", "give Alice evoeconomy:iron_coin", "give Alice evoeconomy:gold_coin", "give Alice evoeconomy:netherite_coin", "inv Alice");
		assertTrue(inventory.contains("0: 1 x Piece de fer | Valeur: 1 fer"));
		assertTrue(inventory.contains("1: 1 x Piece d'or | Valeur: 100 fer"));
		// The tooltip shows the value in iron, grouped by thousands: 10 000.
		assertTrue(inventory.contains("2: 1 x Piece de netherite | Valeur: 10 000 fer"));
	}

	@Test
	void placedAuctionHouseBlockOpensTheAuctionHouse() {
		// Using the item on the top face of the block at y 63 places the block at y 64 and uses up
		// the item. Placing opens no menu.
		run("join Alice", "give Alice evoeconomy:hdv", "use Alice 3 63 3");
		assertEquals(ModBlocks.HDV.get(), server.overworld().getBlockState(new BlockPos(3, 64, 3)).getBlock());
		assertTrue(player("Alice").getInventory().getItem(0).isEmpty());
		assertNull(menu("Alice"));
		// Using the placed block opens the auction menu with the auction house title.
		run("use Alice 3 64 3");
		assertInstanceOf(AuctionMenu.class, menu("Alice"));
		assertEquals("Hotel des ventes", title("Alice"));
		// Closing prints no further screen line, so the screen does not reopen.
		assertFalse(run("close Alice").contains("screen"));
	}
}
