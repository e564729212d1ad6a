// Stand-in for Minecraft's AbstractContainerMenu: slots and the carried stack. A plain left click
// picks up or places a whole stack, a right click half a stack or one item, as Slot.mayPickup and
// mayPlace allow; a shift-click calls quickMoveStack. Closing hands the carried stack back.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
	public final List<Slot> slots = new ArrayList<>();
	public final int containerId;
	private ItemStack carried = ItemStack.EMPTY;

	protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
		this.containerId = containerId;
	}

	public abstract boolean stillValid(Player player);

	public abstract ItemStack quickMoveStack(Player player, int index);

	public ItemStack getCarried() { return carried; }

	protected Slot addSlot(Slot slot) {
		slot.index = slots.size();
		slots.add(slot);
		return slot;
	}

	public void clicked(int slotId, int button, ClickType clickType, Player player) {
		if (slotId < 0 || slotId >= slots.size()) return;
		Slot slot = slots.get(slotId);
		if (clickType == ClickType.QUICK_MOVE) {
			quickMoveStack(player, slotId);
			return;
		}
		ItemStack inSlot = slot.getItem();
		if (carried.isEmpty()) {
			if (inSlot.isEmpty() || !slot.mayPickup(player)) return;
			carried = inSlot.split(button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2);
			if (inSlot.isEmpty()) slot.set(ItemStack.EMPTY);
		} else if (slot.mayPlace(carried)) {
			if (inSlot.isEmpty()) {
				slot.set(carried.split(button == 0 ? carried.getCount() : 1));
			} else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
				int moved = Math.min(button == 0 ? carried.getCount() : 1, inSlot.getMaxStackSize() - inSlot.getCount());
				inSlot.grow(moved);
				carried.shrink(moved);
			} else if (slot.mayPickup(player)) {
				slot.set(carried);
				carried = inSlot;
			}
		}
	}

	public void removed(Player player) {
		if (carried.isEmpty()) return;
		if (!player.getInventory().add(carried)) player.drop(carried, false);
		carried = ItemStack.EMPTY;
	}
}
