// Stand-in for the game's CompoundTag (the game can't be had here): named tags; getters give 0, "", false or an
// empty tag for a missing key or a tag of another type.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.UUID;

public final class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    /** put. */
    public void m_128365_(String key, Tag tag) {
        tags.put(key, tag);
    }

    /** putString. */
    public void m_128359_(String key, String value) {
        tags.put(key, StringTag.m_129297_(value));
    }

    /** putInt. */
    public void m_128405_(String key, int value) {
        tags.put(key, new ValueTag((byte) 3, value));
    }

    /** putLong. */
    public void m_128356_(String key, long value) {
        tags.put(key, new ValueTag((byte) 4, value));
    }

    /** putDouble. */
    public void m_128347_(String key, double value) {
        tags.put(key, new ValueTag((byte) 6, value));
    }

    /** putBoolean, stored as a byte. */
    public void m_128379_(String key, boolean value) {
        tags.put(key, new ValueTag((byte) 1, (byte) (value ? 1 : 0)));
    }

    /** putUUID, stored as four ints. */
    public void m_128362_(String key, UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        tags.put(key, new ValueTag((byte) 11,
                new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    /** contains. */
    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /** getAllKeys. */
    public Set<String> m_128431_() {
        return tags.keySet();
    }

    /** getString. */
    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag tag ? tag.getAsString() : "";
    }

    private Number number(String key) {
        return tags.get(key) instanceof ValueTag tag && tag.value() instanceof Number n ? n : 0;
    }

    /** getInt. */
    public int m_128451_(String key) {
        return number(key).intValue();
    }

    /** getLong. */
    public long m_128454_(String key) {
        return number(key).longValue();
    }

    /** getDouble. */
    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    /** getBoolean. */
    public boolean m_128471_(String key) {
        return number(key).byteValue() != 0;
    }

    /** getUUID. */
    public UUID m_128342_(String key) {
        if (!(tags.get(key) instanceof ValueTag tag && tag.value() instanceof int[] ints && ints.length == 4)) {
            throw new IllegalArgumentException("Expected UUID-Tag to be of length 4");
        }
        return new UUID((long) ints[0] << 32 | (ints[1] & 0xFFFFFFFFL), (long) ints[2] << 32 | (ints[3] & 0xFFFFFFFFL));
    }

    /** getCompound. */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /** getList: empty when missing or when its elements are of another type. */
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == type)) return list;
        return new ListTag();
    }

    @Override
    public byte getId() {
        return 10;
    }

    @Override
    public String toString() {
        StringJoiner joiner = new StringJoiner(",", "{", "}");
        tags.forEach((key, tag) -> joiner.add(key + ":" + tag));
        return joiner.toString();
    }
}
