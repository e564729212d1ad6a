// Stand-in for Minecraft's DamageSource. The stand-in deals no damage.
package net.minecraft.world.damagesource;

public class DamageSource {
}
