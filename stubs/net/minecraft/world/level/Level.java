// Stand-in for Minecraft's Level: block states and block entities by position, game time and
// block-entity tickers; sounds played and items dropped are recorded. A server level mirrors its
// changes to the client's copy (its mirror), as the game's chunk sync does.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public abstract class Level implements BlockGetter {
    public record Sound(SoundEvent event, double x, double y, double z, float volume, float pitch) {}

    public final boolean isClientSide, f_46443_;
    /** The client's copy of this level, kept up to date by the server. */
    public Level mirror;
    public final List<Sound> sounds = new ArrayList<>();
    public final List<ItemStack> drops = new ArrayList<>();
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private long gameTime;

    protected Level(boolean clientSide) { isClientSide = f_46443_ = clientSide; }

    public boolean isInWorldBounds(BlockPos p) {
        return p.y() >= -64 && p.y() < 320 && Math.abs(p.x()) < 30_000_000 && Math.abs(p.z()) < 30_000_000;
    }

    /** Every chunk inside the world is loaded here. */
    public boolean m_46749_(BlockPos p) { return isInWorldBounds(p); }

    public LevelChunk m_46745_(BlockPos p) { return new LevelChunk(this); }

    public BlockState getBlockState(BlockPos p) { return states.getOrDefault(p, Blocks.AIR.defaultBlockState()); }

    public BlockEntity getBlockEntity(BlockPos p) { return blockEntities.get(p); }

    public BlockEntity m_7702_(BlockPos p) { return getBlockEntity(p); }

    public long m_46467_() { return gameTime; }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (state.is(Blocks.AIR)) states.remove(pos); else states.put(pos, state);
        old.getBlock().onRemove(old, this, pos, state, false);
        if (!old.is(state.getBlock()) && state.getBlock() instanceof EntityBlock eb) {
            BlockEntity be = eb.newBlockEntity(pos, state);
            if (be != null) {
                be.setLevel(this);
                blockEntities.put(pos, be);
            }
        }
        if (mirror != null) mirror.setBlock(pos, state, flags);
        return true;
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    /** Sends the block entity's update packet to the client's copy, which loads its tag. */
    public void m_7260_(BlockPos pos, BlockState old, BlockState now, int flags) {
        BlockEntity be = getBlockEntity(pos), copy = mirror == null ? null : mirror.getBlockEntity(pos);
        if (be != null && copy != null && be.m_58483_() instanceof ClientboundBlockEntityDataPacket p) copy.m_142466_(p.getTag());
    }

    public void m_6263_(Player except, double x, double y, double z, SoundEvent event, SoundSource source, float volume, float pitch) {
        sounds.add(new Sound(event, x, y, z, volume, pitch));
    }

    public void m_7785_(double x, double y, double z, SoundEvent event, SoundSource source, float volume, float pitch, boolean delay) {
        sounds.add(new Sound(event, x, y, z, volume, pitch));
    }

    /** One game tick: the time advances and each block entity's ticker runs. */
    public void tick() {
        gameTime++;
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) tick(be, be.getType());
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tick(BlockEntity be, BlockEntityType<T> type) {
        BlockState st = be.m_58900_();
        if (be.m_58901_() || !(st.getBlock() instanceof EntityBlock eb)) return;
        BlockEntityTicker<T> ticker = eb.getTicker(this, st, type);
        if (ticker != null) ticker.tick(this, be.m_58899_(), st, (T) be);
    }
}
