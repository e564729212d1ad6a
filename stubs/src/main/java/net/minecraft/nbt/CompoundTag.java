// Stand-in for Minecraft's CompoundTag: named tags; a missing or mistyped value reads as 0, "",
// false or empty.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
	private final Map<String, Tag> tags = new LinkedHashMap<>();

	@Override
	public byte getId() { return TAG_COMPOUND; }

	public Tag put(String key, Tag tag) { return tags.put(key, tag); }
	public Tag get(String key) { return tags.get(key); }
	public boolean contains(String key) { return tags.containsKey(key); }
	public boolean isEmpty() { return tags.isEmpty(); }

	public void putString(String key, String value) { put(key, new StringTag(value)); }
	/**
	 * One numeric tag type stands here for byte, int, long and float, where the game writes
	 * ByteTag, IntTag, LongTag and FloatTag.
	 */
	public void putBoolean(String key, boolean value) { put(key, new NumericTag((byte) (value ? 1 : 0))); }
	public void putInt(String key, int value) { put(key, new NumericTag(value)); }
	public void putLong(String key, long value) { put(key, new NumericTag(value)); }
	public void putFloat(String key, float value) { put(key, new NumericTag(value)); }

	/**
	 * The values are stored as a list of numeric tags, where the game writes an int array tag.
	 * getIntArray and hasUUID read this list back.
	 */
	public void putIntArray(String key, int[] values) {
		ListTag list = new ListTag();
		for (int value : values) list.add(new NumericTag(value));
		put(key, list);
	}

	public void putUUID(String key, UUID id) {
		long most = id.getMostSignificantBits(), least = id.getLeastSignificantBits();
		putIntArray(key, new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
	}

	public String getString(String key) { return get(key) instanceof StringTag tag ? tag.value() : ""; }
	public boolean getBoolean(String key) { return getNumber(key).byteValue() != 0; }
	public int getInt(String key) { return getNumber(key).intValue(); }
	public long getLong(String key) { return getNumber(key).longValue(); }
	public float getFloat(String key) { return getNumber(key).floatValue(); }
	public CompoundTag getCompound(String key) { return get(key) instanceof CompoundTag tag ? tag : new CompoundTag(); }

	/**
	 * A list whose elements are of another type reads as empty, as in the game.
	 */
	public ListTag getList(String key, int type) {
		return get(key) instanceof ListTag list && (list.isEmpty() || list.get(0).getId() == type) ? list : new ListTag();
	}

	public int[] getIntArray(String key) {
		return getList(key, 3).stream().mapToInt(tag -> ((NumericTag) tag).value().intValue()).toArray();
	}

	public boolean hasUUID(String key) { return getIntArray(key).length == 4; }

	public UUID getUUID(String key) {
		int[] parts = getIntArray(key);
		return new UUID((long) parts[0] << 32 | parts[1] & 0xFFFFFFFFL, (long) parts[2] << 32 | parts[3] & 0xFFFFFFFFL);
	}

	private Number getNumber(String key) { return get(key) instanceof NumericTag tag ? tag.value() : 0; }

	@Override
	public String toString() {
		return tags.entrySet().stream()
			.map(e -> (e.getKey().matches("[A-Za-z0-9._+-]+") ? e.getKey() : StringTag.quote(e.getKey())) + ":" + e.getValue())
			.collect(Collectors.joining(",", "{", "}"));
	}
}
