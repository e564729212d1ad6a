// Stand-in for Minecraft's MerchantOffer: a cost, a result and the trade's counters.
package net.minecraft.world.item.trading;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
	private final ItemCost baseCostA;
	private final ItemStack result;
	private final int maxUses;
	private final int xp;
	private final float priceMultiplier;

	public MerchantOffer(ItemCost baseCostA, ItemStack result, int maxUses, int xp, float priceMultiplier) {
		this.baseCostA = baseCostA;
		this.result = result;
		this.maxUses = maxUses;
		this.xp = xp;
		this.priceMultiplier = priceMultiplier;
	}

	/**
	 * Gives the base cost as it is, while the game's getCostA also applies demand and
	 * special-price changes.
	 */
	public ItemStack getCostA() { return baseCostA.itemStack(); }
	public ItemStack getResult() { return result; }

	public CompoundTag createTag() {
		CompoundTag tag = new CompoundTag();
		tag.put("buy", getCostA().save(HolderLookup.Provider.NONE));
		tag.put("sell", result.save(HolderLookup.Provider.NONE));
		tag.putInt("maxUses", maxUses);
		tag.putInt("xp", xp);
		tag.putFloat("priceMultiplier", priceMultiplier);
		return tag;
	}

	public static MerchantOffer load(CompoundTag tag) {
		ItemStack cost = ItemStack.parseOptional(HolderLookup.Provider.NONE, tag.getCompound("buy"));
		return new MerchantOffer(new ItemCost(cost.getItem(), cost.getCount()), ItemStack.parseOptional(HolderLookup.Provider.NONE, tag.getCompound("sell")),
			tag.getInt("maxUses"), tag.getInt("xp"), tag.getFloat("priceMultiplier"));
	}
}
