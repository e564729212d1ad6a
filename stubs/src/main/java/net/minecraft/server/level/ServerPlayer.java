// Stand-in for Minecraft's ServerPlayer: a player on the stand-in server.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
	public ServerPlayer(ServerLevel level, GameProfile profile) { super(level, profile); }
}
