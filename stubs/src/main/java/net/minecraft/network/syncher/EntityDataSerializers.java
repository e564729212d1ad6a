// Stand-in for Minecraft's EntityDataSerializers. There is no client to sync to, so a serializer
// only types its values.
package net.minecraft.network.syncher;

public class EntityDataSerializers {
	public static final Serializer<String> STRING = new Serializer<>();

	public static final class Serializer<T> {
	}
}
