// Stand-in for Minecraft's Entity: synched data, position, rotation, custom name, persistent data
// and removal. Saving writes this base data, then addAdditionalSaveData; loading reads it, then
// readAdditionalSaveData.
package net.minecraft.world.entity;

import java.util.Random;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class Entity {
	protected final SynchedEntityData entityData;
	private final EntityType<?> type;
	private final Level level;
	private final Random random = new Random();
	private CompoundTag persistentData = new CompoundTag();
	private UUID uuid = UUID.randomUUID();
	private int id;
	private double x, y, z;
	private float yRot, xRot;
	private Component customName;
	private boolean customNameVisible, invulnerable, removed;

	public Entity(EntityType<?> type, Level level) {
		this.type = type;
		this.level = level;
		SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
		defineSynchedData(builder);
		entityData = builder.build();
	}

	protected void defineSynchedData(SynchedEntityData.Builder builder) {
	}

	protected abstract void addAdditionalSaveData(CompoundTag tag);

	protected abstract void readAdditionalSaveData(CompoundTag tag);

	public EntityType<?> getType() { return type; }
	public Level level() { return level; }
	public SynchedEntityData getEntityData() { return entityData; }
	public Random getRandom() { return random; }
	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public UUID getUUID() { return uuid; }
	public void setUUID(UUID uuid) { this.uuid = uuid; }
	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public float getYRot() { return yRot; }
	public void setYRot(float yRot) { this.yRot = yRot; }
	public float getXRot() { return xRot; }
	public Component getCustomName() { return customName; }
	public void setCustomName(Component customName) { this.customName = customName; }
	public boolean isCustomNameVisible() { return customNameVisible; }
	public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }
	public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
	public CompoundTag getPersistentData() { return persistentData; }
	public boolean isAlive() { return !removed; }
	public void discard() { removed = true; }
	/**
	 * Always NONE here; Minecraft's Entity returns its level's registry access.
	 */
	public HolderLookup.Provider registryAccess() { return HolderLookup.Provider.NONE; }
	public MinecraftServer getServer() { return level instanceof ServerLevel serverLevel ? serverLevel.getServer() : null; }
	/**
	 * Minecraft also applies team formatting and a hover event; here it is only the custom name,
	 * or else the type's description.
	 */
	public Component getDisplayName() { return customName != null ? customName : type.getDescription(); }

	public void moveTo(double x, double y, double z, float yRot, float xRot) {
		teleportTo(x, y, z);
		this.yRot = yRot;
		this.xRot = xRot;
	}

	public void teleportTo(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double distanceToSqr(Entity other) {
		double dx = x - other.x, dy = y - other.y, dz = z - other.z;
		return dx * dx + dy * dy + dz * dz;
	}

	public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

	/**
	 * The stand-in deals no damage.
	 */
	public boolean hurt(DamageSource source, float amount) { return false; }

	public CompoundTag saveWithoutId(CompoundTag tag) {
		ListTag pos = new ListTag();
		for (double value : new double[]{x, y, z}) pos.add(new NumericTag(value));
		tag.put("Pos", pos);
		// Minecraft stores the two angles together as a float list under Rotation, not as separate
		// YRot and XRot keys.
		tag.putFloat("YRot", yRot);
		tag.putFloat("XRot", xRot);
		tag.putUUID("UUID", uuid);
		// Only the plain text is kept, while Minecraft saves the component as JSON, so a reload
		// here drops any styling.
		if (customName != null) tag.putString("CustomName", customName.getString());
		tag.putBoolean("CustomNameVisible", customNameVisible);
		tag.putBoolean("Invulnerable", invulnerable);
		tag.put("NeoForgeData", persistentData);
		addAdditionalSaveData(tag);
		return tag;
	}

	public void load(CompoundTag tag) {
		double[] pos = tag.getList("Pos", 6).stream().mapToDouble(value -> ((NumericTag) value).value().doubleValue()).toArray();
		if (pos.length == 3) moveTo(pos[0], pos[1], pos[2], tag.getFloat("YRot"), tag.getFloat("XRot"));
		if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
		customName = tag.contains("CustomName") ? Component.literal(tag.getString("CustomName")) : null;
		customNameVisible = tag.getBoolean("CustomNameVisible");
		invulnerable = tag.getBoolean("Invulnerable");
		persistentData = tag.getCompound("NeoForgeData");
		readAdditionalSaveData(tag);
	}
}
