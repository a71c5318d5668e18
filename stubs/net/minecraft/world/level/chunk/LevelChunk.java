// Stand-in for Minecraft's LevelChunk: the level a chunk belongs to.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

public record LevelChunk(Level level) {
}
