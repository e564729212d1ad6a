// Stand-in for Minecraft's registries: ids to values and back, in registration order. A
// registry with a default key answers unknown ids and values with that entry, as the item
// registry does with air.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
	private final Map<ResourceLocation, T> byKey = new LinkedHashMap<>();
	private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();
	private final ResourceLocation defaultKey;

	public Registry(ResourceLocation defaultKey) { this.defaultKey = defaultKey; }

	public <V extends T> V register(ResourceLocation id, V value) {
		byKey.put(id, value);
		keys.put(value, id);
		return value;
	}

	public ResourceLocation getKey(T value) { return keys.getOrDefault(value, defaultKey); }
	public boolean containsKey(ResourceLocation id) { return byKey.containsKey(id); }
	public T get(ResourceLocation id) { return byKey.containsKey(id) || defaultKey == null ? byKey.get(id) : byKey.get(defaultKey); }
	public Set<ResourceLocation> keySet() { return byKey.keySet(); }
}
