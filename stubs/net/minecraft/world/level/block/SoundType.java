// Stand-in for Minecraft's SoundType: the block sound the mod names.
package net.minecraft.world.level.block;

public final class SoundType {
    public static final SoundType f_56736_ = new SoundType();
}
