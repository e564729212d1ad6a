// Stand-in for Minecraft's ItemStack: an item, a count and its components. An air item or a
// count of 0 or less is empty.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
	public static final ItemStack EMPTY = new ItemStack((ItemLike) null, 0);

	private final Item item;
	private int count;
	private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

	public ItemStack(ItemLike item) { this(item, 1); }

	public ItemStack(ItemLike item, int count) {
		this.item = item == null ? null : item.asItem();
		this.count = count;
	}

	public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
	public Item getItem() { return isEmpty() ? Items.AIR : item; }
	public boolean is(Item other) { return getItem() == other; }
	public int getCount() { return isEmpty() ? 0 : count; }
	public void setCount(int count) { this.count = count; }
	public void grow(int amount) { count += amount; }
	public void shrink(int amount) { count -= amount; }
	/**
	 * Always the item's own size; Minecraft reads the stack's max_stack_size component, which a
	 * single stack can change.
	 */
	public int getMaxStackSize() { return getItem().getDefaultMaxStackSize(); }

	public ItemStack split(int amount) {
		ItemStack part = copy();
		part.setCount(Math.min(amount, getCount()));
		shrink(part.getCount());
		return part;
	}

	public ItemStack copy() {
		if (isEmpty()) return EMPTY;
		ItemStack copy = new ItemStack(item, count);
		copy.components.putAll(components);
		return copy;
	}

	/**
	 * Sees only components set on this stack; Minecraft's get also returns the item's default
	 * components.
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

	/**
	 * Setting a component on an empty stack does nothing.
	 */
	@SuppressWarnings("unchecked")
	public <T> T set(DataComponentType<? super T> type, T value) {
		if (isEmpty()) return null;
		return (T) (value == null ? components.remove(type) : components.put(type, value));
	}

	public Component getHoverName() {
		Component name = get(DataComponents.CUSTOM_NAME);
		return name != null ? name : getItem().getDescription();
	}

	public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
		return a.getItem() == b.getItem() && a.components.equals(b.components);
	}

	/**
	 * {id:"minecraft:book",count:2,components:{custom_name:"..."}}
	 */
	@SuppressWarnings("unchecked")
	public Tag save(HolderLookup.Provider registries) {
		// An empty stack is written here with count 0, where Minecraft refuses to encode an empty
		// stack.
		CompoundTag tag = new CompoundTag();
		tag.putString("id", BuiltInRegistries.ITEM.getKey(getItem()).toString());
		tag.putInt("count", getCount());
		CompoundTag saved = new CompoundTag();
		components.forEach((type, value) -> saved.put(type.name(), ((DataComponentType<Object>) type).write().apply(value)));
		tag.put("components", saved);
		return tag;
	}

	/**
	 * An unknown id or a count of 0 gives EMPTY.
	 */
	public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
		ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(tag.getString("id"))), tag.getInt("count"));
		CompoundTag saved = tag.getCompound("components");
		for (DataComponentType<?> type : DataComponents.ALL) {
			if (saved.contains(type.name())) stack.components.put(type, type.read().apply(saved.get(type.name())));
		}
		return stack.isEmpty() ? EMPTY : stack;
	}

	@Override
	public String toString() { return getCount() + " x " + getHoverName().getString(); }
}
