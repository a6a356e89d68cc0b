// Stand-in for Minecraft (not served by any registry here): named values of saved data, written to disk by NbtIo.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    final Map<String, Object> values = new LinkedHashMap<>();

    @Override public byte getId() { return 10; }

    public Set<String> m_128431_() { return values.keySet(); }
    public void m_128365_(String key, Tag tag) { values.put(key, tag); }
    public void m_128379_(String key, boolean value) { values.put(key, (byte) (value ? 1 : 0)); }
    public void m_128405_(String key, int value) { values.put(key, value); }
    public void m_128356_(String key, long value) { values.put(key, value); }
    public void m_128350_(String key, float value) { values.put(key, value); }
    public void m_128347_(String key, double value) { values.put(key, value); }
    public void m_128359_(String key, String value) { values.put(key, value); }
    /**
     * The array is copied on the way in, and getIntArray copies it on the way out; Minecraft's
     * CompoundTag keeps and hands back the caller's array itself.
     */
    public void m_128385_(String key, int[] value) { values.put(key, value.clone()); }
    public void m_128362_(String key, UUID id) {
        long most = id.getMostSignificantBits(), least = id.getLeastSignificantBits();
        values.put(key, new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    /** contains */
    public boolean m_128441_(String key) { return values.containsKey(key); }
    /** remove */
    public void m_128473_(String key) { values.remove(key); }
    /** copy: nested compounds are copied too. */
    public CompoundTag m_6426_() {
        // Only nested compounds are copied here; lists and int arrays stay shared with the
        // original, whereas Minecraft's copy duplicates every tag.
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key, value instanceof CompoundTag c ? c.m_6426_() : value));
        return copy;
    }
    /** hasUUID */
    public boolean m_128403_(String key) { return values.get(key) instanceof int[] a && a.length == 4; }
    public UUID m_128342_(String key) {
        int[] a = (int[]) values.get(key);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }
    public boolean m_128471_(String key) { return values.get(key) instanceof Number n && n.byteValue() != 0; }
    public int m_128451_(String key) { return values.get(key) instanceof Number n ? n.intValue() : 0; }
    public long m_128454_(String key) { return values.get(key) instanceof Number n ? n.longValue() : 0; }
    public float m_128457_(String key) { return values.get(key) instanceof Number n ? n.floatValue() : 0; }
    public double m_128459_(String key) { return values.get(key) instanceof Number n ? n.doubleValue() : 0; }
    public String m_128461_(String key) { return values.get(key) instanceof String s ? s : ""; }
    public int[] m_128465_(String key) { return values.get(key) instanceof int[] a ? a.clone() : new int[0]; }
    public CompoundTag m_128469_(String key) { return values.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    /** getList: the list under key when its elements have the given type. */
    public ListTag m_128437_(String key, int type) {
        return values.get(key) instanceof ListTag list && (list.isEmpty() || list.get(0).getId() == type) ? list : new ListTag();
    }

    @Override public String toString() { return values.toString(); }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && values.equals(c.values); }
    @Override public int hashCode() { return values.hashCode(); }
}
