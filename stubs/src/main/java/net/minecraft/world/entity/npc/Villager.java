// Stand-in for Minecraft's Villager: offers only as loaded or added, no professions, no breeding.
package net.minecraft.world.entity.npc;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;

public class Villager extends AbstractVillager {
	public Villager(EntityType<? extends Villager> type, Level level) { super(type, level); }

	@Override
	protected void updateTrades() {
	}

	@Override
	protected void rewardTradeXp(MerchantOffer offer) {
	}

	@Override
	public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob otherParent) { return null; }
}
