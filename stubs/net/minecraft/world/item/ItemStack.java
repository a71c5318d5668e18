// Stand-in for Minecraft's ItemStack: one item.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((ItemLike) null);

    private final Item item;

    public ItemStack(ItemLike item) { this.item = item == null ? null : item.asItem(); }

    public Item getItem() { return item; }

    public Item m_41720_() { return getItem(); }

    /**
     * Minecraft also treats air or a zero count as empty.
     */
    public boolean isEmpty() { return item == null; }
}
