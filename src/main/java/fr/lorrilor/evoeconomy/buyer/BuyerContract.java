/*
 * Immutable buyer request holding an item id string, a wanted quantity and a payout, with NBT save
 * and load. The id is looked up in the item registry on every call, and a malformed or unknown id
 * becomes air, which displayStack turns into an empty stack.
 */
package fr.lorrilor.evoeconomy.buyer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public record BuyerContract(String itemId, int quantity, long reward) {
	public Item item() {
		ResourceLocation id = ResourceLocation.tryParse(itemId);
		if (id != null && BuiltInRegistries.ITEM.containsKey(id)) return BuiltInRegistries.ITEM.get(id);
		return Items.AIR;
	}
	public ItemStack displayStack() {
		Item item = item();
		if (item == Items.AIR) return ItemStack.EMPTY;
		// Example: quantity 200 of an item that stacks to 64 displays 64.
		return new ItemStack(item, Math.max(1, Math.min(quantity, item.getDefaultMaxStackSize())));
	}
	public CompoundTag save() {
		CompoundTag tag = new CompoundTag();
		tag.putString("Item", itemId);
		tag.putInt("Quantity", quantity);
		tag.putLong("Reward", reward);
		return tag;
	}
	public static BuyerContract load(CompoundTag tag) {
		// Missing or non-positive values read back as 1.
		return new BuyerContract(
			tag.getString("Item"),
			Math.max(1, tag.getInt("Quantity")),
			Math.max(1L, tag.getLong("Reward"))
		);
	}
}
