// Stand-in for Minecraft's AttributeSupplier. DEFAULTS holds the supplier of each living entity
// type, as the game's DefaultAttributes does. Nothing in the stand-in reads attribute values, so
// they are not kept.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;

public class AttributeSupplier {
	public static final Map<EntityType<?>, AttributeSupplier> DEFAULTS = new HashMap<>();

	private AttributeSupplier() {
	}

	public static class Builder {
		public Builder add(Attribute attribute, double value) { return this; }

		public AttributeSupplier build() { return new AttributeSupplier(); }
	}
}
