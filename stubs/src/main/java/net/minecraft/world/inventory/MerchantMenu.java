// Stand-in for Minecraft's MerchantMenu: the trade screen. It lists the merchant's offers and stays
// valid only for the merchant's trading player, whom closing it releases; the stand-in does not
// trade.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffers;

public class MerchantMenu extends AbstractContainerMenu {
	private final AbstractVillager trader;

	public MerchantMenu(int containerId, AbstractVillager trader) {
		super(MenuType.MERCHANT, containerId);
		this.trader = trader;
	}

	public MerchantOffers getOffers() { return trader.getOffers(); }

	@Override
	public boolean stillValid(Player player) { return trader.getTradingPlayer() == player; }

	@Override
	public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

	@Override
	public void removed(Player player) {
		super.removed(player);
		trader.setTradingPlayer(null);
	}
}
