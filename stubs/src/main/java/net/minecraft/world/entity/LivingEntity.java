// Stand-in for Minecraft's LivingEntity. As in the game, creating one whose type got no
// attributes fails.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
	private float yHeadRot;

	protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
		super(type, level);
		if (!AttributeSupplier.DEFAULTS.containsKey(type)) throw new IllegalStateException("No attributes for " + BuiltInRegistries.ENTITY_TYPE.getKey(type));
	}

	public float getYHeadRot() { return yHeadRot; }
	public void setYHeadRot(float yHeadRot) { this.yHeadRot = yHeadRot; }

	public boolean isPushable() { return true; }

	protected void doPush(Entity entity) {
	}

	/**
	 * Null here; Minecraft gives the generic hurt and death sounds, here and in getDeathSound.
	 */
	protected SoundEvent getHurtSound(DamageSource source) { return null; }

	protected SoundEvent getDeathSound() { return null; }
}
