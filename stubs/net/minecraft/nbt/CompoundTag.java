// Stand-in for Minecraft's CompoundTag (type id 10): named values that keep their type ids
// (byte 1, int 3, int array 11, or a tag).
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> tags = new HashMap<>();

    public byte getId() { return 10; }

    private static int id(Object v) {
        return v instanceof Tag t ? t.getId() : v instanceof Byte ? 1 : v instanceof Integer ? 3 : v instanceof int[] ? 11 : 0;
    }

    public void m_128365_(String key, Tag tag) { tags.put(key, tag); }

    public void m_128405_(String key, int v) { tags.put(key, v); }

    public void m_128379_(String key, boolean v) { tags.put(key, (byte) (v ? 1 : 0)); }

    public void m_128385_(String key, int[] v) { tags.put(key, v); }

    public boolean m_128441_(String key) { return tags.containsKey(key); }

    /** Whether the key holds a value of the type id (99: any number). */
    public boolean m_128425_(String key, int type) {
        int id = id(tags.get(key));
        return id == type || type == 99 && (id == 1 || id == 3 || id == 6);
    }

    public int m_128451_(String key) { return tags.get(key) instanceof Number n ? n.intValue() : 0; }

    /**
     * Any non-zero int reads true here; Minecraft truncates to a byte first, so 256 reads false.
     */
    public boolean m_128471_(String key) { return m_128451_(key) != 0; }

    public int[] m_128465_(String key) { return tags.get(key) instanceof int[] a ? a : new int[0]; }

    /** The list under the key when its elements have the type id, else an empty list. */
    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type) ? l : new ListTag();
    }
}
