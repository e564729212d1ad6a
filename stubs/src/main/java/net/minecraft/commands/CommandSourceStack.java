// Stand-in for Minecraft's CommandSourceStack: who runs a command, at which permission level.
// Feedback is printed by the stand-in server.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public class CommandSourceStack {
	private final MinecraftServer server;
	private final String name;
	private final int permissionLevel;

	public CommandSourceStack(MinecraftServer server, String name, int permissionLevel) {
		this.server = server;
		this.name = name;
		this.permissionLevel = permissionLevel;
	}

	public boolean hasPermission(int level) { return permissionLevel >= level; }
	public MinecraftServer getServer() { return server; }
	public String getTextName() { return name; }

	public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
		server.print("[" + name + "] " + message.get().getString());
	}
}
