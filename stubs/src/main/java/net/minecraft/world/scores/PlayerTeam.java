// Stand-in for Minecraft's scoreboard PlayerTeam.
package net.minecraft.world.scores;

public record PlayerTeam(String getName) {
}
