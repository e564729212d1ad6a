package fr.lorrilor.evoeconomy;

import fr.lorrilor.evoeconomy.data.EconomyStorage;
import fr.lorrilor.evoeconomy.entity.EvoNpcEntity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test runs the stand-in server on its own world folder and drives it with console lines.
 */
abstract class ServerTest {
	@TempDir
	Path world;
	MinecraftServer server;
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();

	@BeforeEach
	void startServer() throws Exception {
		server = MinecraftServer.start(EvoEconomy.class, world, new PrintStream(output, true, StandardCharsets.UTF_8));
	}

	@AfterEach
	void stopServer() throws Exception {
		server.stop();
	}

	void restart() throws Exception {
		server.stop();
		startServer();
	}

	/**
	 * Runs the lines and returns what they printed.
	 */
	String run(String... lines) {
		output.reset();
		for (String line : lines) server.handle(line);
		return output.toString(StandardCharsets.UTF_8);
	}

	/**
	 * An operator named Op spawns an NPC with the egg on the ground at x 0, z 0.
	 */
	EvoNpcEntity spawn(String role) {
		run("join Op", "op Op", "give Op evoeconomy:" + role + "_spawn_egg", "select Op 0", "use Op 0 63 0");
		List<Entity> entities = server.overworld().getEntities();
		return (EvoNpcEntity) entities.get(entities.size() - 1);
	}

	/**
	 * Gives the item (an id, then the give line's options) and moves it from the inventory into
	 * a slot of the open screen: hotbar slot i is screen slot 81 + i, main slot i is 45 + i.
	 */
	String put(String name, String item, int slot) {
		run("give " + name + " " + item);
		Item wanted = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(item.split(" ")[0]));
		Inventory inventory = player(name).getInventory();
		for (int i = 0; i < inventory.getContainerSize(); i++) {
			if (inventory.getItem(i).is(wanted)) return run("click " + name + " " + (i < 9 ? 81 + i : 45 + i), "click " + name + " " + slot);
		}
		throw new AssertionError("not given: " + item);
	}

	int count(String name, Item item) {
		Inventory inventory = player(name).getInventory();
		int total = 0;
		for (int i = 0; i < inventory.getContainerSize(); i++) {
			if (inventory.getItem(i).is(item)) total += inventory.getItem(i).getCount();
		}
		return total;
	}

	ServerPlayer player(String name) {
		return server.getPlayerList().getPlayerByName(name);
	}

	AbstractContainerMenu menu(String name) {
		return player(name).containerMenu;
	}

	String title(String name) {
		return menu(name) == null ? null : player(name).getMenuTitle().getString();
	}

	/**
	 * The name of the item shown in a slot of the player's open screen.
	 */
	String slot(String name, int slot) {
		return menu(name).slots.get(slot).getItem().getHoverName().getString();
	}

	EconomyStorage storage() {
		return EconomyStorage.get();
	}
}
