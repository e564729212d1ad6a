// Stand-in for the game server, with a console; no game, no network. It constructs the mod once
// per JVM with a real event bus, fires registration, then runs one flat level and its players for
// each world folder it is started on, driven by console lines (see the README).
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.WritableBookContent;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public class MinecraftServer {
	private static boolean modLoaded;
	private final Path world;
	private final PrintStream out;
	private final ServerLevel level = new ServerLevel(this);
	private final PlayerList playerList = new PlayerList();
	private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();

	private MinecraftServer(Path world, PrintStream out) {
		this.world = world;
		this.out = out;
	}

	/**
	 * Arguments: the mod class and the world folder. Reads console lines until "stop" or the end of
	 * the input.
	 */
	public static void main(String[] args) throws Exception {
		MinecraftServer server = start(Class.forName(args[0]), Path.of(args[1]), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			try {
				server.handle(line);
			} catch (RuntimeException e) {
				System.out.println("error: " + e);
			}
		}
		server.stop();
	}

	/**
	 * Loads the mod on the first start of the JVM, then the world folder's entities, then fires
	 * RegisterCommandsEvent and ServerStartedEvent.
	 */
	public static synchronized MinecraftServer start(Class<?> modClass, Path world, PrintStream out) throws Exception {
		if (!modLoaded) {
			System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
			IEventBus modBus = BusBuilder.builder().build();
			// Only a constructor taking exactly an IEventBus is looked up; NeoForge also accepts
			// mod constructors that take a ModContainer or Dist alongside it.
			modClass.getConstructor(IEventBus.class).newInstance(modBus);
			modLoaded = true;
			// NeoForge posts a RegisterEvent for every registry; here only these four are posted,
			// in this order, so handlers for any other registry receive nothing.
			for (var registry : List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, BuiltInRegistries.ENTITY_TYPE, BuiltInRegistries.CREATIVE_MODE_TAB)) {
				modBus.post(new RegisterEvent(registry));
			}
			EntityAttributeCreationEvent attributes = new EntityAttributeCreationEvent();
			attributes.put(EntityType.PLAYER, new AttributeSupplier.Builder().build());
			attributes.put(EntityType.VILLAGER, Mob.createMobAttributes().build());
			modBus.post(attributes);
			BuiltInRegistries.ITEM.keySet().stream().map(ResourceLocation::getNamespace).distinct().forEach(Language::load);
		}
		MinecraftServer server = new MinecraftServer(world, out);
		Path entities = world.resolve("entities.snbt");
		if (Files.exists(entities)) {
			for (String line : Files.readAllLines(entities)) {
				CompoundTag tag = TagParser.parseTag(line);
				Entity entity = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.tryParse(tag.getString("id"))).create(server.level);
				entity.load(tag);
				server.level.addFreshEntity(entity);
			}
		}
		NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.commands));
		NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
		return server;
	}

	/**
	 * Fires ServerStoppingEvent, closes the players' screens and saves the entities, one SNBT
	 * compound a line with its type id.
	 */
	public void stop() throws IOException {
		NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
		for (ServerPlayer player : playerList.getPlayers()) player.closeContainer();
		List<String> lines = new ArrayList<>();
		for (Entity entity : level.getEntities()) {
			CompoundTag tag = entity.saveWithoutId(new CompoundTag());
			tag.putString("id", BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString());
			lines.add(tag.toString());
		}
		Files.createDirectories(world);
		// Minecraft keeps entities in region files under the world's entities folder; here every
		// entity goes into this one text file, which is rewritten whole on each stop.
		Files.write(world.resolve("entities.snbt"), lines);
	}

	public Path getWorldPath(LevelResource resource) { return world.resolve(resource.id()).normalize(); }
	public PlayerList getPlayerList() { return playerList; }
	public ServerLevel overworld() { return level; }

	public void print(String text) { out.println(text); }

	/**
	 * Runs one console line. After a line that names a player, that player's open screen is
	 * printed.
	 */
	public void handle(String line) {
		if (line.startsWith("/")) {
			runCommand(new CommandSourceStack(this, "console", 4), line.substring(1));
			return;
		}
		String[] options = line.trim().split(" (?=(name|page)=)");
		String[] words = options[0].split("\\s+");
		switch (words[0]) {
			case "entities" -> {
				for (Entity entity : level.getEntities()) {
					print("#" + entity.getId() + " " + BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()) + " \"" + entity.getDisplayName().getString() + "\" "
						+ entity.getEntityData().values() + " at " + entity.getX() + " " + entity.getY() + " " + entity.getZ());
				}
			}
			case "tab" -> {
				CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.tryParse(words[1]));
				print("[tab] " + tab.getDisplayName().getString() + " (icon: " + tab.getIconItem().getHoverName().getString() + ")");
				for (ItemStack stack : tab.getDisplayItems()) print("  " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " " + stack.getHoverName().getString());
			}
			case "join" -> {
				if (playerList.getPlayerByName(words[1]) == null) {
					UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + words[1]).getBytes(StandardCharsets.UTF_8));
					playerList.getPlayers().add(new ServerPlayer(level, new GameProfile(id, words[1])));
				}
				print(words[1] + " joined");
			}
			default -> {
				ServerPlayer player = playerList.getPlayerByName(words[1]);
				if (player == null) throw new IllegalArgumentException("No player " + words[1] + " has joined");
				act(player, words, options, line);
				printScreen(player);
			}
		}
	}

	private void act(ServerPlayer player, String[] words, String[] options, String line) {
		switch (words[0]) {
			case "op" -> player.setPermissionLevel(4);
			case "creative" -> player.getAbilities().instabuild = true;
			case "team" -> player.setTeam(new PlayerTeam(words[2]));
			case "tp" -> player.teleportTo(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
			case "give" -> give(player, words, options);
			case "select" -> player.getInventory().selected = Integer.parseInt(words[2]);
			case "inv" -> printInventory(player);
			case "use" -> use(player, new BlockPos(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4])),
				words.length > 5 ? Direction.valueOf(words[5].toUpperCase(Locale.ROOT)) : Direction.UP);
			case "interact" -> interact(player, level.getEntity(Integer.parseInt(words[2])));
			case "click" -> player.containerMenu.clicked(Integer.parseInt(words[2]), List.of(words).contains("right") ? 1 : 0,
				List.of(words).contains("shift") ? ClickType.QUICK_MOVE : ClickType.PICKUP, player);
			case "close" -> player.closeContainer();
			case "cmd" -> runCommand(new CommandSourceStack(this, words[1], player.getPermissionLevel()), line.trim().split("\\s+", 3)[2]);
			default -> throw new IllegalArgumentException("Unknown line: " + line);
		}
	}

	/**
	 * give NAME ITEM [COUNT] [name=TEXT] [page=TEXT]: what does not fit in the inventory is dropped.
	 */
	private void give(ServerPlayer player, String[] words, String[] options) {
		Item item = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(words[2]));
		ItemStack stack = new ItemStack(item, words.length > 3 ? Integer.parseInt(words[3]) : 1);
		for (int i = 1; i < options.length; i++) {
			String value = options[i].substring(5).trim();
			if (options[i].startsWith("name=")) stack.set(DataComponents.CUSTOM_NAME, Component.literal(value));
			else stack.set(DataComponents.WRITABLE_BOOK_CONTENT, new WritableBookContent(List.of(value)));
		}
		print("[" + words[1] + "] given " + stack);
		if (!player.getInventory().add(stack)) player.drop(stack, false);
	}

	/**
	 * As in the game: the block's own use first, then, if it passed, the held item's useOn.
	 */
	public InteractionResult use(ServerPlayer player, BlockPos pos, Direction face) {
		BlockHitResult hit = new BlockHitResult(pos, face);
		// Minecraft first posts PlayerInteractEvent.RightClickBlock and offers the block's
		// useItemOn the held stack; here neither happens, and sneaking makes no difference.
		InteractionResult result = level.getBlockState(pos).useWithoutItem(level, player, hit);
		if (result == InteractionResult.PASS) result = player.getItemInHand(InteractionHand.MAIN_HAND).getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
		return result;
	}

	/**
	 * As in the game: PlayerInteractEvent.EntityInteract first (cancelled: its result), then the
	 * entity's interact, then, if that did not consume the click, the held item's
	 * interactLivingEntity.
	 */
	public InteractionResult interact(ServerPlayer player, Entity target) {
		InteractionHand hand = InteractionHand.MAIN_HAND;
		PlayerInteractEvent.EntityInteract event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, hand, target));
		if (event.isCanceled()) return event.getCancellationResult();
		InteractionResult result = target.interact(player, hand);
		if (!result.consumesAction() && target instanceof LivingEntity living) {
			ItemStack held = player.getItemInHand(hand);
			result = held.getItem().interactLivingEntity(held, player, living, hand);
		}
		return result;
	}

	private void runCommand(CommandSourceStack source, String command) {
		try {
			commands.execute(command, source);
		} catch (IllegalArgumentException e) {
			print("[" + source.getTextName() + "] " + e.getMessage());
		}
	}

	private void printInventory(ServerPlayer player) {
		Inventory inventory = player.getInventory();
		for (int i = 0; i < inventory.getContainerSize(); i++) {
			ItemStack stack = inventory.getItem(i);
			if (stack.isEmpty()) continue;
			List<Component> tooltip = new ArrayList<>();
			stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, tooltip, TooltipFlag.NORMAL);
			StringBuilder text = new StringBuilder("[" + player.getGameProfile().getName() + " inv] " + i + ": " + stack);
			for (Component line : tooltip) text.append(" | ").append(line.getString());
			print(text.toString());
		}
	}

	/**
	 * Closes a screen that is no longer valid, as the game's tick does, then prints the open one:
	 * its title, a trade screen's offers, and the non-empty slots outside the player's inventory.
	 */
	private void printScreen(ServerPlayer player) {
		if (player.containerMenu != null && !player.containerMenu.stillValid(player)) player.closeContainer();
		AbstractContainerMenu menu = player.containerMenu;
		// Null stands for no open screen here; in Minecraft containerMenu is never null and falls
		// back to the player's inventory menu after closing.
		if (menu == null) return;
		String name = player.getGameProfile().getName();
		print("[" + name + " screen] " + player.getMenuTitle().getString());
		if (menu instanceof MerchantMenu merchant) {
			for (MerchantOffer offer : merchant.getOffers()) print("  offer: " + offer.getCostA() + " -> " + offer.getResult());
		}
		List<Slot> shown = menu.slots.stream().filter(slot -> !(slot.container instanceof Inventory) && slot.hasItem()).toList();
		for (int i = 0, end; i < shown.size(); i = end + 1) {
			// Neighbouring slots holding the same stack, such as fillers, share one line.
			for (end = i; end + 1 < shown.size() && shown.get(end + 1).index == shown.get(end).index + 1
				&& shown.get(end + 1).getItem().toString().equals(shown.get(i).getItem().toString()); end++) {
			}
			print("  " + shown.get(i).index + (end > i ? "-" + shown.get(end).index : "") + ": " + shown.get(i).getItem());
		}
		if (!menu.getCarried().isEmpty()) print("  carried: " + menu.getCarried());
	}
}
