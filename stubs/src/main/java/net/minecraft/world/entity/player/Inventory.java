// Stand-in for Minecraft's Inventory: 36 slots, the first 9 the hotbar.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
	public final Player player;
	/**
	 * The hotbar slot held in the main hand.
	 */
	public int selected;
	private final ItemStack[] items = new ItemStack[36];

	public Inventory(Player player) {
		this.player = player;
		Arrays.fill(items, ItemStack.EMPTY);
	}

	public ItemStack getSelected() { return items[selected]; }

	@Override
	public int getContainerSize() { return items.length; }

	@Override
	public ItemStack getItem(int slot) { return items[slot]; }

	@Override
	public void setItem(int slot, ItemStack stack) { items[slot] = stack; }

	/**
	 * Tops up stacks of the same item first, then fills empty slots. The stack keeps what did not
	 * fit, and the result tells whether all of it did.
	 */
	public boolean add(ItemStack stack) {
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
				boolean fits = pass == 0 ? !items[i].isEmpty() && ItemStack.isSameItemSameComponents(items[i], stack) : items[i].isEmpty();
				if (!fits) continue;
				int moved = Math.min(stack.getCount(), stack.getMaxStackSize() - items[i].getCount());
				if (items[i].isEmpty()) items[i] = stack.split(moved);
				else {
					items[i].grow(moved);
					stack.shrink(moved);
				}
			}
		}
		return stack.isEmpty();
	}
}
