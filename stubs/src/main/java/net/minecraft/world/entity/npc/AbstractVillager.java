// Stand-in for Minecraft's AbstractVillager: a merchant's offers, saved with the entity, its
// trading player and its trade screen, which lists them.
package net.minecraft.world.entity.npc;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public abstract class AbstractVillager extends AgeableMob {
	private MerchantOffers offers;
	private Player tradingPlayer;

	public AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) { super(type, level); }

	protected abstract void updateTrades();

	protected abstract void rewardTradeXp(MerchantOffer offer);

	public MerchantOffers getOffers() {
		if (offers == null) {
			offers = new MerchantOffers();
			updateTrades();
		}
		return offers;
	}

	public void setTradingPlayer(Player player) { tradingPlayer = player; }

	public Player getTradingPlayer() { return tradingPlayer; }

	public boolean isTrading() { return tradingPlayer != null; }

	/**
	 * Ignores level and, unlike Minecraft, neither sets the trading player nor sends the offers to
	 * the client.
	 */
	public void openTradingScreen(Player player, Component displayName, int level) {
		player.openMenu(new MenuProvider() {
			@Override
			public Component getDisplayName() { return displayName; }

			@Override
			public AbstractContainerMenu createMenu(int id, Inventory inventory, Player viewer) { return new MerchantMenu(id, AbstractVillager.this); }
		});
	}

	/**
	 * Skips super and the inventory, which Minecraft's AbstractVillager also saves; reading
	 * likewise restores only the offers.
	 */
	@Override
	public void addAdditionalSaveData(CompoundTag tag) {
		ListTag list = new ListTag();
		for (MerchantOffer offer : getOffers()) list.add(offer.createTag());
		tag.put("Offers", list);
	}

	@Override
	public void readAdditionalSaveData(CompoundTag tag) {
		offers = new MerchantOffers();
		ListTag list = tag.getList("Offers", Tag.TAG_COMPOUND);
		for (int i = 0; i < list.size(); i++) offers.add(MerchantOffer.load(list.getCompound(i)));
	}
}
