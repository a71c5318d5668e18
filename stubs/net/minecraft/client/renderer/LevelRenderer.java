// Stand-in for Minecraft's LevelRenderer: light is always full here.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class LevelRenderer {
    private LevelRenderer() {}

    public static final int FULL_BRIGHT = 0xF000F0;

    public static int m_109541_(Level level, BlockPos pos) { return FULL_BRIGHT; }
}
