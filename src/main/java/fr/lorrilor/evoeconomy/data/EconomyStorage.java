/*
 * Holds all economy state in one process-wide instance that Gson writes field by field to a JSON
 * file: per-player balances keyed by UUID string, shared group balances and membership, player
 * names, auction listings, a transaction history and running statistics. Every mutating method
 * rewrites the whole file straight after changing memory. load() swaps in a fresh instance and
 * sets the file path; until it has run, save() does nothing. purchaseAuction is the one
 * synchronized method.
 */
package fr.lorrilor.evoeconomy.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fr.lorrilor.evoeconomy.util.EconomyValues;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;

// Economy state persisted as JSON in the world folder (evoeconomy/economy.json).
public final class EconomyStorage {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * Starts as an empty instance with no file, so get() returns an object even before the first
	 * load.
	 */
	private static EconomyStorage INSTANCE = new EconomyStorage();

	/**
	 * Keys are player UUID strings; a missing key reads as balance 0.
	 */
	public Map<String, Long> balances = new HashMap<>();
	public Map<String, Long> sharedBalances = new HashMap<>();
	/**
	 * Maps each member's UUID string to its group owner's UUID string; an owner maps to itself,
	 * which is how isSharedGroupOwner tells owners apart.
	 */
	public Map<String, String> sharedAccountOwners = new HashMap<>();
	public Map<String, String> playerNames = new HashMap<>();

	// Auction house.
	public List<AuctionListing> auctions = new ArrayList<>();

	// Activity history + stats.
	public List<Transaction> history = new ArrayList<>();
	/**
	 * Item id to coin value in insertion order; load() adds the three coin entries only where the
	 * file has none, so stored values win.
	 */
	public Map<String, Long> currencyValues = new LinkedHashMap<>();
	/**
	 * Keyed by LocalDate.toString() (yyyy-MM-dd); insertion order lets the oldest day be dropped
	 * first once more than 30 are kept.
	 */
	public Map<String, Long> dailyVolumes = new LinkedHashMap<>();
	public long totalDeposited;
	public long totalWithdrawn;
	public long auctionVolume;
	public long auctionSales;
	public long shopPurchases;

	/**
	 * Transient, so Gson neither writes nor reads it; load() sets it after deserialising.
	 */
	private transient Path file;

	public static EconomyStorage get() { return INSTANCE; }

	/**
	 * If reading or parsing fails, the unreadable file is renamed to
	 * economy.json.unreadable-<millis> and this falls back to an empty instance that still points at
	 * economy.json. The next save() then writes a new file, and the old data stays in the renamed
	 * one.
	 */
	public static void load(MinecraftServer server) {
		Path dir = server.getWorldPath(LevelResource.ROOT).resolve("evoeconomy");
		Path target = dir.resolve("economy.json");
		try {
			Files.createDirectories(dir);
			if (Files.exists(target)) {
				// A file holding the JSON literal null yields null here, handled by the
				// empty-instance branch; an explicit null field leaves that collection null, which
				// ensureCollections repairs.
				EconomyStorage loaded = GSON.fromJson(Files.readString(target), EconomyStorage.class);
				INSTANCE = loaded == null ? new EconomyStorage() : loaded;
			} else {
				INSTANCE = new EconomyStorage();
			}
			INSTANCE.ensureCollections();
			INSTANCE.file = target;
			INSTANCE.currencyValues.putIfAbsent("evoeconomy:iron_coin", EconomyValues.IRON);
			INSTANCE.currencyValues.putIfAbsent("evoeconomy:gold_coin", EconomyValues.GOLD);
			INSTANCE.currencyValues.putIfAbsent("evoeconomy:netherite_coin", EconomyValues.NETHERITE);
			// Writing at once stores the seeded coin values and any repaired collections.
			INSTANCE.save();
		} catch (Exception e) {
			// If the failure came before the file existed, the move fails too and is ignored.
			try { Files.move(target, dir.resolve("economy.json.unreadable-" + System.currentTimeMillis())); }
			catch (IOException ignored) {}
			INSTANCE = new EconomyStorage();
			INSTANCE.ensureCollections();
			INSTANCE.file = target;
			e.printStackTrace();
		}
	}

	private void ensureCollections() {
		if (balances == null) balances = new HashMap<>();
		if (sharedBalances == null) sharedBalances = new HashMap<>();
		if (sharedAccountOwners == null) sharedAccountOwners = new HashMap<>();
		if (playerNames == null) playerNames = new HashMap<>();
		if (auctions == null) auctions = new ArrayList<>();
		if (history == null) history = new ArrayList<>();
		if (currencyValues == null) currencyValues = new LinkedHashMap<>();
		if (dailyVolumes == null) dailyVolumes = new LinkedHashMap<>();
	}

	public void save() {
		// Changes made before load() has set a path stay only in memory.
		if (file == null) return;
		try {
			Files.writeString(file, GSON.toJson(this));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void remember(UUID id, String name) { playerNames.put(id.toString(), name); }
	public long balance(UUID id) { return balances.getOrDefault(id.toString(), 0L); }
	/**
	 * The result is floored at zero, e.g. balance 30 plus -50 stores 0.
	 */
	public void add(UUID id, long amount) { balances.put(id.toString(), Math.max(0L, balance(id) + amount)); save(); }
	public boolean take(UUID id, long amount) {
		// Negative amounts and overdrafts are refused with nothing changed, so false means no
		// money moved.
		if (amount < 0 || balance(id) < amount) return false;
		balances.put(id.toString(), balance(id) - amount);
		save();
		return true;
	}

	public enum AuctionPurchaseResult { SUCCESS, NOT_FOUND, OWN_LISTING, NOT_ENOUGH_MONEY }

	/**
	 * Reports the first failing check in order: listing found, buyer is not the seller, buyer can
	 * pay. Only after all pass does money move, the listing go, stats and history update and the
	 * file get saved once.
	 */
	public synchronized AuctionPurchaseResult purchaseAuction(UUID buyerId, String buyerName, String listingId) {
		AuctionListing listing = null;
		for (AuctionListing candidate : auctions) {
			if (candidate != null && Objects.equals(candidate.id, listingId)) {
				listing = candidate;
				break;
			}
		}
		if (listing == null) return AuctionPurchaseResult.NOT_FOUND;
		// Compared as UUID strings, the form stored in AuctionListing.seller.
		if (Objects.equals(listing.seller, buyerId.toString())) return AuctionPurchaseResult.OWN_LISTING;
		long buyerBalance = balance(buyerId);
		if (listing.price < 0 || buyerBalance < listing.price) return AuctionPurchaseResult.NOT_ENOUGH_MONEY;

		UUID sellerId;
		try { sellerId = UUID.fromString(listing.seller); }
		catch (IllegalArgumentException ex) { return AuctionPurchaseResult.NOT_FOUND; }
		balances.put(buyerId.toString(), buyerBalance - listing.price);
		balances.put(sellerId.toString(), Math.max(0L, balance(sellerId) + listing.price));
		auctions.remove(listing);
		auctionVolume += listing.price;
		auctionSales += 1;
		remember(buyerId, buyerName);
		// Both entries go to the head, newest first; the sell entry is added second and so sits
		// above the buy entry.
		history.add(0, new Transaction(System.currentTimeMillis(), buyerName, "AUCTION_BUY", -listing.price, listing.itemId));
		history.add(0, new Transaction(System.currentTimeMillis(), listing.sellerName, "AUCTION_SELL", listing.price, listing.itemId));
		while (history.size() > 1000) history.remove(history.size() - 1);
		// LocalDate.now() uses the JVM's default time zone to pick the day.
		String day = LocalDate.now().toString();
		// Both sides of the trade count toward the daily volume.
		dailyVolumes.put(day, dailyVolumes.getOrDefault(day, 0L) + (listing.price * 2L));
		while (dailyVolumes.size() > 30) dailyVolumes.remove(dailyVolumes.keySet().iterator().next());
		save();
		return AuctionPurchaseResult.SUCCESS;
	}

	public long sharedBalance(String key) { return sharedBalances.getOrDefault(key, 0L); }
	/**
	 * Floored at zero in the same way as add.
	 */
	public void addShared(String key, long amount) { sharedBalances.put(key, Math.max(0L, sharedBalance(key) + amount)); save(); }
	public boolean takeShared(String key, long amount) {
		if (amount < 0 || sharedBalance(key) < amount) return false;
		sharedBalances.put(key, sharedBalance(key) - amount);
		save();
		return true;
	}

	public String sharedGroupOwner(UUID member) { return sharedAccountOwners.get(member.toString()); }
	/**
	 * A member whose owner is U gets key "group:U"; a player in no group gets null.
	 */
	public String sharedGroupKey(UUID member) { String owner = sharedGroupOwner(member); return owner == null ? null : "group:" + owner; }
	public boolean isSharedGroupOwner(UUID player) { String id = player.toString(); return id.equals(sharedAccountOwners.get(id)); }

	public void ensureSharedGroup(UUID owner) {
		String id = owner.toString();
		// An existing mapping is left as it is, so a player already in another group does not
		// become an owner here.
		if (!sharedAccountOwners.containsKey(id)) {
			sharedAccountOwners.put(id, id);
			save();
		}
	}

	public boolean addSharedMember(UUID owner, UUID member) {
		String ownerId = owner.toString();
		String memberId = member.toString();
		ensureSharedGroup(owner);
		// Fails when the owner is itself a member of someone else's group, since ensureSharedGroup
		// kept that mapping.
		if (!ownerId.equals(sharedAccountOwners.get(ownerId))) return false;
		String currentOwner = sharedAccountOwners.get(memberId);
		// A player belongs to at most one group; adding an existing member to the same group again
		// succeeds.
		if (currentOwner != null && !ownerId.equals(currentOwner)) return false;
		sharedAccountOwners.put(memberId, ownerId);
		save();
		return true;
	}

	public boolean removeSharedMember(UUID owner, UUID member) {
		String ownerId = owner.toString();
		String memberId = member.toString();
		// The owner cannot remove itself, which keeps the group's self-mapping.
		if (ownerId.equals(memberId)) return false;
		if (!ownerId.equals(sharedAccountOwners.get(memberId))) return false;
		sharedAccountOwners.remove(memberId);
		save();
		return true;
	}

	/**
	 * The owner's own UUID is included when its self-mapping exists.
	 */
	public List<String> sharedMembers(UUID owner) {
		String ownerId = owner.toString();
		List<String> members = new ArrayList<>();
		for (Map.Entry<String, String> e : sharedAccountOwners.entrySet()) {
			if (ownerId.equals(e.getValue())) members.add(e.getKey());
		}
		return members;
	}

	/**
	 * Newest first, history capped at 1000 by trimming the tail; the absolute amount counts toward
	 * today's volume, so an amount of -250 adds 250.
	 */
	public void record(String actor, String type, long amount, String detail) {
		history.add(0, new Transaction(System.currentTimeMillis(), actor, type, amount, detail));
		while (history.size() > 1000) history.remove(history.size() - 1);
		String day = LocalDate.now().toString();
		dailyVolumes.put(day, dailyVolumes.getOrDefault(day, 0L) + Math.abs(amount));
		while (dailyVolumes.size() > 30) dailyVolumes.remove(dailyVolumes.keySet().iterator().next());
		save();
	}

	// Sum of every player balance and every shared balance.
	public long totalBankValue() {
		long total = 0;
		for (Long value : balances.values()) total += value;
		for (Long value : sharedBalances.values()) total += value;
		return total;
	}

	/**
	 * Plain field holder for Gson; the no-arg constructor is there for reading history back.
	 */
	public static final class Transaction {
		public long time; public String actor; public String type; public long amount; public String detail;
		public Transaction() {}
		public Transaction(long time, String actor, String type, long amount, String detail) {
			this.time = time; this.actor = actor; this.type = type; this.amount = amount; this.detail = detail;
		}
	}

	public static final class AuctionListing {
		/**
		 * stackData is the SNBT text of the whole saved stack; itemId and count are kept alongside
		 * as a fallback.
		 */
		public String id, seller, sellerName, itemId; public int count; public long price, createdAt; public String category; public String stackData;
		public AuctionListing() {}
		public AuctionListing(UUID seller, String sellerName, ItemStack stack, long price, HolderLookup.Provider registries) {
			this.id = UUID.randomUUID().toString();
			this.seller = seller.toString();
			this.sellerName = sellerName;
			ResourceLocation key = BuiltInRegistries.ITEM.getKey(stack.getItem());
			this.itemId = key.toString();
			this.count = stack.getCount();
			this.price = price;
			this.createdAt = System.currentTimeMillis();
			this.category = categoryFor(itemId);
			// If saving throws, stackData stays null and stack() later rebuilds the item from
			// itemId and count alone.
			try { Tag saved = stack.save(registries); this.stackData = saved.toString(); }
			catch (Exception ignored) { this.stackData = null; }
		}
		/**
		 * Prefers the full SNBT copy; if it is absent, unparsable or empty, falls back to a bare
		 * stack from itemId and count, and to an empty stack for an unknown id.
		 */
		public ItemStack stack(HolderLookup.Provider registries) {
			if (stackData != null && !stackData.isBlank()) {
				try { CompoundTag tag = TagParser.parseTag(stackData); ItemStack restored = ItemStack.parseOptional(registries, tag); if (!restored.isEmpty()) return restored; }
				catch (Exception ignored) {}
			}
			ResourceLocation id = ResourceLocation.tryParse(itemId);
			if (id != null && BuiltInRegistries.ITEM.containsKey(id)) return new ItemStack(BuiltInRegistries.ITEM.get(id), count);
			return ItemStack.EMPTY;
		}
		public static String categoryFor(String id) {
			String s = id.toLowerCase(Locale.ROOT);
			// Order matters: "pickaxe" contains "axe", so it is kept out of COMBAT and caught as
			// TOOLS; e.g. "minecraft:diamond_axe" is COMBAT and "minecraft:diamond_pickaxe" is
			// TOOLS.
			if (s.contains("sword") || s.contains("bow") || s.contains("trident") || (s.contains("axe") && !s.contains("pickaxe"))) return "COMBAT";
			if (s.contains("helmet") || s.contains("chestplate") || s.contains("leggings") || s.contains("boots")) return "ARMOR";
			if (s.contains("pickaxe") || s.contains("shovel") || s.contains("hoe") || s.contains("shears")) return "TOOLS";
			if (s.contains("ore") || s.contains("ingot") || s.contains("gem") || s.contains("diamond") || s.contains("emerald")) return "RESOURCES";
			if (s.contains("bread") || s.contains("apple") || s.contains("meat") || s.contains("beef") || s.contains("pork") || s.contains("carrot") || s.contains("potato")) return "FOOD";
			if (s.contains("block") || s.contains("stone") || s.contains("planks") || s.contains("brick") || s.contains("glass")) return "BLOCKS";
			return "OTHER";
		}
	}

	/**
	 * Private, so instances come only from this class or from Gson, which calls it when
	 * deserialising and so starts every collection empty.
	 */
	private EconomyStorage() { ensureCollections(); }
}
