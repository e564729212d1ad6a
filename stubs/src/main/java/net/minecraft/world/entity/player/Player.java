// Stand-in for Minecraft's Player: profile, permission level, creative flag, team, inventory and
// the open screen. Messages and drops are printed by the stand-in server.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.PlayerTeam;

public abstract class Player extends LivingEntity {
	/**
	 * The open screen's menu, or null when no screen is open.
	 */
	public AbstractContainerMenu containerMenu;
	private Component menuTitle;
	private int containerCounter;
	private final GameProfile profile;
	private final Inventory inventory = new Inventory(this);
	private final Abilities abilities = new Abilities();
	private int permissionLevel;
	private PlayerTeam team;

	protected Player(Level level, GameProfile profile) {
		super(EntityType.PLAYER, level);
		this.profile = profile;
		setUUID(profile.getId());
		moveTo(0.5, 64, 0.5, 0, 0);
	}

	public GameProfile getGameProfile() { return profile; }
	public Inventory getInventory() { return inventory; }
	public Abilities getAbilities() { return abilities; }
	public Component getMenuTitle() { return menuTitle; }
	public boolean hasPermissions(int level) { return permissionLevel >= level; }
	public int getPermissionLevel() { return permissionLevel; }
	public void setPermissionLevel(int level) { permissionLevel = level; }
	public PlayerTeam getTeam() { return team; }
	public void setTeam(PlayerTeam team) { this.team = team; }

	public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : ItemStack.EMPTY; }

	public void displayClientMessage(Component message, boolean actionBar) {
		getServer().print("[" + profile.getName() + (actionBar ? " actionbar] " : " chat] ") + message.getString());
	}

	/**
	 * The stand-in has no item entities: a dropped stack is printed and gone.
	 */
	public void drop(ItemStack stack, boolean includeThrowerName) {
		getServer().print("[" + profile.getName() + " drop] " + stack);
	}

	/**
	 * Closes the open screen first, as the game does.
	 */
	public OptionalInt openMenu(MenuProvider provider) {
		closeContainer();
		containerCounter = containerCounter % 100 + 1;
		containerMenu = provider.createMenu(containerCounter, inventory, this);
		menuTitle = provider.getDisplayName();
		return OptionalInt.of(containerCounter);
	}

	public void closeContainer() {
		if (containerMenu == null) return;
		containerMenu.removed(this);
		containerMenu = null;
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
	}

	public static class Abilities {
		public boolean instabuild;
	}
}
