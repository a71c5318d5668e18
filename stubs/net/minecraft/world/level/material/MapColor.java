// Stand-in for Minecraft's MapColor: the map colour the mod names.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor f_283784_ = new MapColor();
}
