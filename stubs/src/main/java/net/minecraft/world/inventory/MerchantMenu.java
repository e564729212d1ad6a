// Stand-in for Minecraft's MerchantMenu: the trade screen. It lists the merchant's offers; the
// stand-in does not trade.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffers;

public class MerchantMenu extends AbstractContainerMenu {
	private final MerchantOffers offers;

	public MerchantMenu(int containerId, MerchantOffers offers) {
		super(MenuType.MERCHANT, containerId);
		this.offers = offers;
	}

	public MerchantOffers getOffers() { return offers; }

	@Override
	public boolean stillValid(Player player) { return true; }

	@Override
	public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }
}
