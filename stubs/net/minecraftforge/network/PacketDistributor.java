// Stand-in for Forge's PacketDistributor: who a packet goes to.
package net.minecraftforge.network;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

public final class PacketDistributor<T> {
    /** The clients that track a chunk: the client whose level is the copy of the chunk's level. */
    public static final PacketDistributor<LevelChunk> TRACKING_CHUNK = new PacketDistributor<>(c -> c.level().mirror);

    private final Function<T, Level> clientLevel;

    private PacketDistributor(Function<T, Level> clientLevel) { this.clientLevel = clientLevel; }

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(clientLevel.apply(input.get())); }

    public record PacketTarget(Level clientLevel) {}
}
