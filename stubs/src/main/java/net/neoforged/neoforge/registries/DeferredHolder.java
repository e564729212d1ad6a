// Stand-in for NeoForge's DeferredHolder: resolves once its register has created the entry.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
	private final ResourceLocation id;
	private T value;

	protected DeferredHolder(ResourceLocation id) { this.id = id; }

	public ResourceLocation getId() { return id; }

	void bind(T value) { this.value = value; }

	/**
	 * Throws before registration, as in the game.
	 */
	@Override
	public T get() {
		if (value == null) throw new NullPointerException("Registry object not present: " + id);
		return value;
	}
}
