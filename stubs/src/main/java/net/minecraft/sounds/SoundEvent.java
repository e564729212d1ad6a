// Stand-in for Minecraft's SoundEvent. Nothing is played.
package net.minecraft.sounds;

public record SoundEvent(String id) {
}
