// Stand-in for Minecraft's SoundEvents: the sounds the mod names.
package net.minecraft.sounds;

public class SoundEvents {
	public static final SoundEvent PLAYER_HURT = new SoundEvent("entity.player.hurt");
	public static final SoundEvent PLAYER_DEATH = new SoundEvent("entity.player.death");
}
