// Stand-in for Minecraft's Level: a flat world, solid stone up to y 63 and air above, plus the
// blocks placed in it, and its entities. Every entity that joins it posts EntityJoinLevelEvent
// first, and a cancelled event keeps it out.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public abstract class Level {
	public final boolean isClientSide;
	private final Map<BlockPos, BlockState> placed = new HashMap<>();
	private final List<Entity> entities = new ArrayList<>();
	private int nextEntityId = 1;

	protected Level(boolean isClientSide) { this.isClientSide = isClientSide; }

	public BlockState getBlockState(BlockPos pos) {
		return placed.getOrDefault(pos, (pos.getY() <= 63 ? Blocks.STONE : Blocks.AIR).defaultBlockState());
	}

	public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
		placed.put(pos, state);
		return true;
	}

	public boolean addFreshEntity(Entity entity) {
		if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
		entity.setId(nextEntityId++);
		entities.add(entity);
		return true;
	}

	/**
	 * The living entities, in the order they joined.
	 */
	public List<Entity> getEntities() { return entities.stream().filter(Entity::isAlive).toList(); }

	public Entity getEntity(int id) { return getEntities().stream().filter(entity -> entity.getId() == id).findFirst().orElse(null); }
}
