/*
 * A stationary, invulnerable villager-based NPC whose synced role decides what a right-click does;
 * it also carries synced skin strings and, for buyers, a rotating set of up to five buy contracts
 * with per-player claim records. mobInteract sends wand clicks from permission-level-2 players to
 * a config menu, buyer clicks through ensureBuyerContracts into BuyerMenu, and merchant clicks
 * into the vanilla trading screen. Contracts, cycle start and claims are plain fields, not synced
 * data, and are written to and read back from NBT along with role and skin. Claims are cleared
 * whenever contracts are regenerated, so a claim index refers to the contract list it was made
 * against.
 */
package fr.lorrilor.evoeconomy.entity;

import fr.lorrilor.evoeconomy.buyer.BuyerContract;
import fr.lorrilor.evoeconomy.buyer.BuyerItemPool;
import fr.lorrilor.evoeconomy.item.EconomyWandItem;
import fr.lorrilor.evoeconomy.item.NpcEggItem;
import fr.lorrilor.evoeconomy.menu.BuyerMenu;
import fr.lorrilor.evoeconomy.menu.NpcConfigMenu;
import fr.lorrilor.evoeconomy.menu.ShopConfigMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;

public final class EvoNpcEntity extends AbstractVillager {
    /**
     * Three hours in milliseconds (3 × 60 × 60 × 1000 = 10,800,000), compared against wall-clock
     * time, so a cycle keeps ageing while the world is unloaded.
     */
    public static final long BUYER_ROTATION_MILLIS = 3L * 60L * 60L * 1000L;

    /**
     * The role is stored as the enum constant's name; getRole maps any unknown name back to
     * MERCHANT instead of throwing.
     */
    private static final EntityDataAccessor<String> ROLE = SynchedEntityData.defineId(EvoNpcEntity.class, EntityDataSerializers.STRING);
    /**
     * Skin type and value are synced entity data so both sides see them; setSkin turns null into
     * "DEFAULT" and "" so neither field ever holds null.
     */
    private static final EntityDataAccessor<String> SKIN_TYPE = SynchedEntityData.defineId(EvoNpcEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<String> SKIN_VALUE = SynchedEntityData.defineId(EvoNpcEntity.class, EntityDataSerializers.STRING);

    /**
     * Wall-clock millis at which the current contract set was rolled; 0 means no cycle yet or a
     * forced refresh, and either makes ensureBuyerContracts regenerate.
     */
    private long buyerCycleStart;
    /**
     * Current contracts, at most five; a contract's position in this list is the index recorded in
     * buyerClaims.
     */
    private final List<BuyerContract> buyerContracts = new ArrayList<>();
    /**
     * For each player UUID, the contract indices that player has claimed during the current cycle.
     */
    private final Map<UUID, Set<Integer>> buyerClaims = new HashMap<>();

    public EvoNpcEntity(EntityType<? extends EvoNpcEntity> type, Level level) {
        super(type, level);
        // No AI, invulnerable and persistent so it stays in place and does not despawn;
        // readAdditionalSaveData applies these flags again after loading.
        setNoAi(true);
        setInvulnerable(true);
        setPersistenceRequired();
        setCanPickUpLoot(false);
    }

    /**
     * Zero movement speed and full knockback resistance keep the NPC from moving even when pushed
     * or hit.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.FOLLOW_RANGE, 16.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // A freshly created NPC is a merchant with the default skin until setRole or setSkin
        // changes it.
        builder.define(ROLE, NpcEggItem.Role.MERCHANT.name());
        builder.define(SKIN_TYPE, "DEFAULT");
        builder.define(SKIN_VALUE, "");
    }

    public NpcEggItem.Role getRole() {
        try {
            return NpcEggItem.Role.valueOf(entityData.get(ROLE));
        } catch (IllegalArgumentException ignored) {
            return NpcEggItem.Role.MERCHANT;
        }
    }

    public void setRole(NpcEggItem.Role role) {
        entityData.set(ROLE, role.name());
    }

    public String getSkinType() {
        return entityData.get(SKIN_TYPE);
    }

    public String getSkinValue() {
        return entityData.get(SKIN_VALUE);
    }

    public void setSkin(String type, String value) {
        entityData.set(SKIN_TYPE, type == null ? "DEFAULT" : type);
        entityData.set(SKIN_VALUE, value == null ? "" : value);
    }

    public boolean isMerchantNpc() {
        return getRole() == NpcEggItem.Role.MERCHANT;
    }

    public boolean isBuyerNpc() {
        return getRole() == NpcEggItem.Role.BUYER;
    }

    public long getBuyerCycleStart() {
        return buyerCycleStart;
    }

    public List<BuyerContract> getBuyerContracts() {
        // Returns an unmodifiable snapshot, so callers cannot reorder or edit the list that claim
        // indices point into.
        return List.copyOf(buyerContracts);
    }

    public void ensureBuyerContracts() {
        long now = System.currentTimeMillis();
        // Keep the current set of contracts until the rotation period has elapsed
        if (buyerContracts.size() == 5 && buyerCycleStart > 0L && now - buyerCycleStart < BUYER_ROTATION_MILLIS) {
            return;
        }

        // Regeneration also happens when fewer than five contracts exist; it wipes every claim
        // because old indices would otherwise point at the new contracts.
        buyerCycleStart = now;
        buyerContracts.clear();
        buyerClaims.clear();
        Set<String> selected = new HashSet<>();
        int attempts = 0;
        // Duplicate item ids are skipped, and the 500-attempt cap ends the loop if the pool yields
        // fewer than five distinct items; the shorter list then fails the size check, so the next
        // call rolls again.
        while (buyerContracts.size() < 5 && attempts++ < 500) {
            Item item = BuyerItemPool.randomItem();
            String id = BuiltInRegistries.ITEM.getKey(item).toString();
            // HashSet.add returns false for an id already picked in this roll.
            if (!selected.add(id)) {
                continue;
            }
            int quantity = BuyerItemPool.randomQuantity(item);
            long reward = BuyerItemPool.randomReward(item, quantity);
            buyerContracts.add(new BuyerContract(id, quantity, reward));
        }
        setPersistenceRequired();
    }

    public boolean hasBuyerClaim(UUID playerId, int contractIndex) {
        // Players with no claims get an empty set, so the lookup never hits a null.
        return buyerClaims.getOrDefault(playerId, Set.of()).contains(contractIndex);
    }

    public void markBuyerClaim(UUID playerId, int contractIndex) {
        // The player's set is created on first claim; claiming the same index twice leaves it
        // unchanged.
        buyerClaims.computeIfAbsent(playerId, ignored -> new HashSet<>()).add(contractIndex);
        setPersistenceRequired();
    }

    public void forceBuyerRefresh() {
        // A zero cycle start fails the age check in ensureBuyerContracts, forcing new contracts
        // and clearing all claims.
        buyerCycleStart = 0L;
        ensureBuyerContracts();
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack heldStack = player.getItemInHand(hand);
        if (heldStack.getItem() instanceof EconomyWandItem) {
            // The client only reports success so the hand swings; the menus are opened by the
            // server.
            if (level().isClientSide) {
                return InteractionResult.SUCCESS;
            }
            if (player instanceof ServerPlayer serverPlayer) {
                // Level 2 is the operator level; everyone else gets an action-bar message and the
                // click fails.
                if (!serverPlayer.hasPermissions(2)) {
                    serverPlayer.displayClientMessage(Component.translatable("message.evoeconomy.op_only"), true);
                    return InteractionResult.FAIL;
                }
                if (isMerchantNpc()) {
                    serverPlayer.openMenu(new ShopConfigMenu.Provider(this));
                } else {
                    serverPlayer.openMenu(new NpcConfigMenu.Provider(this));
                }
                return InteractionResult.CONSUME;
            }
            return InteractionResult.CONSUME;
        }

        if (level().isClientSide) {
            return InteractionResult.SUCCESS;
        }

        // Contracts are checked first so an expired cycle rolls over at the moment a player opens
        // the menu.
        if (isBuyerNpc()) {
            ensureBuyerContracts();
            if (player instanceof ServerPlayer serverPlayer) {
                serverPlayer.openMenu(new BuyerMenu.Provider(this));
            }
            return InteractionResult.CONSUME;
        }

        if (isMerchantNpc()) {
            // A merchant with no offers, or already trading with a player, opens nothing.
            if (!getOffers().isEmpty() && !isTrading()) {
                setTradingPlayer(player);
                openTradingScreen(player, getDisplayName(), 1);
            }
            return InteractionResult.CONSUME;
        }

        // Banker, auctioneer and accountant menus are opened by NpcInteractionHandler's event
        // listener instead.
        return InteractionResult.CONSUME;
    }

    @Override
    public EvoNpcEntity getBreedOffspring(ServerLevel level, AgeableMob otherParent) {
        // Returning null means this NPC never produces offspring.
        return null;
    }

    /**
     * Trades grant no villager XP, so the NPC never levels up.
     */
    @Override
    protected void rewardTradeXp(MerchantOffer offer) {
    }

    /**
     * Empty so the game never generates vanilla trades; offers come only from what is added to
     * getOffers.
     */
    @Override
    protected void updateTrades() {
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    protected void doPush(Entity entity) {
    }

    /**
     * Every damage source is ignored, on top of setInvulnerable.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        // No ambient sound; hurt and death reuse the player sounds.
        return null;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.PLAYER_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.PLAYER_DEATH;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("EvoEconomyRole", getRole().name());
        tag.putString("EvoEconomySkinType", getSkinType());
        tag.putString("EvoEconomySkin", getSkinValue());
        // Saving the cycle start keeps the rotation timer running across reloads instead of
        // restarting it.
        tag.putLong("BuyerCycleStart", buyerCycleStart);

        ListTag contractsTag = new ListTag();
        for (BuyerContract contract : buyerContracts) {
            contractsTag.add(contract.save());
        }
        tag.put("BuyerContracts", contractsTag);

        ListTag claimsTag = new ListTag();
        for (var entry : buyerClaims.entrySet()) {
            CompoundTag claim = new CompoundTag();
            claim.putUUID("Player", entry.getKey());
            // Each player's claim set is flattened to an int array under their UUID.
            int[] indices = entry.getValue().stream().mapToInt(Integer::intValue).toArray();
            claim.putIntArray("Indices", indices);
            claimsTag.add(claim);
        }
        tag.put("BuyerClaims", claimsTag);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // When the key is absent the role keeps its current value, which is MERCHANT for a newly
        // created entity.
        if (tag.contains("EvoEconomyRole")) {
            try {
                setRole(NpcEggItem.Role.valueOf(tag.getString("EvoEconomyRole")));
            } catch (IllegalArgumentException ignored) {
                setRole(NpcEggItem.Role.MERCHANT);
            }
        }
        // getString returns "" for a missing key, so an old save without these keys gets an empty
        // skin type rather than "DEFAULT".
        setSkin(tag.getString("EvoEconomySkinType"), tag.getString("EvoEconomySkin"));

        // A missing key reads as 0, which forces a new roll on the next ensureBuyerContracts.
        buyerCycleStart = tag.getLong("BuyerCycleStart");
        buyerContracts.clear();
        // Only compound entries are read; entries of any other type are ignored.
        ListTag contractsTag = tag.getList("BuyerContracts", Tag.TAG_COMPOUND);
        for (int i = 0; i < contractsTag.size(); i++) {
            buyerContracts.add(BuyerContract.load(contractsTag.getCompound(i)));
        }

        buyerClaims.clear();
        ListTag claimsTag = tag.getList("BuyerClaims", Tag.TAG_COMPOUND);
        for (int i = 0; i < claimsTag.size(); i++) {
            CompoundTag claim = claimsTag.getCompound(i);
            // Claim entries without a player UUID are dropped.
            if (claim.hasUUID("Player")) {
                Set<Integer> values = new HashSet<>();
                for (int index : claim.getIntArray("Indices")) {
                    values.add(index);
                }
                buyerClaims.put(claim.getUUID("Player"), values);
            }
        }
        // Flags are applied again so loaded data cannot leave the NPC with AI, damageable or
        // despawnable.
        setNoAi(true);
        setInvulnerable(true);
        setPersistenceRequired();
    }
}
