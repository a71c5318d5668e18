// Stand-in for Minecraft's DoubleTag (type id 6).
package net.minecraft.nbt;

public final class DoubleTag implements Tag {
    private final double value;

    private DoubleTag(double value) { this.value = value; }

    /**
     * Always new; Minecraft's shares a zero.
     */
    public static DoubleTag m_128500_(double v) { return new DoubleTag(v); }

    public double getAsDouble() { return value; }

    public byte getId() { return 6; }
}
