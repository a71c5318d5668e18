// Stand-in for Minecraft's StringTag (type id 8).
package net.minecraft.nbt;

public final class StringTag implements Tag {
    private final String value;

    private StringTag(String value) { this.value = value; }

    /**
     * This stub accepts null, while Minecraft's StringTag throws.
     */
    public static StringTag m_129297_(String v) { return new StringTag(v); }

    public String getAsString() { return value; }

    public byte getId() { return 8; }
}
