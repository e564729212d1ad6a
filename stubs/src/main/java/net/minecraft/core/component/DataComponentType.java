// Stand-in for Minecraft's DataComponentType: a named item stack component and how it is saved.
package net.minecraft.core.component;

import java.util.function.Function;

import net.minecraft.nbt.Tag;

public record DataComponentType<T>(String name, Function<T, Tag> write, Function<Tag, T> read) {
}
