// Stand-in for Minecraft's Inventory: 36 slots, the first 9 the hotbar.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
	public final Player player;
	/**
	 * The hotbar slot held in the main hand.
	 */
	public int selected;

	public Inventory(Player player) {
		super(36);
		this.player = player;
	}

	public ItemStack getSelected() { return getItem(selected); }

	/**
	 * Tops up stacks of the same item first, then fills empty slots. The stack keeps what did not
	 * fit, and the result tells whether all of it did.
	 */
	public boolean add(ItemStack stack) {
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < getContainerSize() && !stack.isEmpty(); i++) {
				ItemStack held = getItem(i);
				boolean fits = pass == 0 ? !held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack) : held.isEmpty();
				if (!fits) continue;
				int moved = Math.min(stack.getCount(), stack.getMaxStackSize() - held.getCount());
				if (held.isEmpty()) setItem(i, stack.split(moved));
				else {
					held.grow(moved);
					stack.shrink(moved);
				}
			}
		}
		return stack.isEmpty();
	}
}
