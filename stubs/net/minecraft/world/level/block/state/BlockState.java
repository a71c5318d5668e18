// Stand-in for Minecraft's BlockState: a block with a value for each of its properties.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() { return block; }

    public boolean is(Block b) { return block == b; }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> p) { return (T) values.get(p); }

    public <T extends Comparable<T>> T m_61143_(Property<T> p) { return getValue(p); }

    /**
     * Each call builds a new state without equals, so two states with equal values differ;
     * Minecraft shares one state per combination.
     */
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V v) {
        Map<Property<?>, Comparable<?>> copy = new HashMap<>(values);
        copy.put(p, v);
        return new BlockState(block, copy);
    }

    /** Only air gives way to a placed block here. */
    public boolean canBeReplaced(BlockPlaceContext ctx) { return block == Blocks.AIR; }

    @Override
    public String toString() { return block.getClass().getSimpleName() + values; }
}
