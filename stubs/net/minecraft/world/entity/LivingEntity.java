// Stand-in for Minecraft's LivingEntity: held items and item use (start, ticks held, release).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final ItemStack[] hands = {ItemStack.EMPTY, ItemStack.EMPTY};
    private ItemStack useItem = ItemStack.EMPTY;
    private int useItemRemaining;

    protected LivingEntity(Level level, UUID uuid, String name) { super(level, uuid, name); }

    public ItemStack getItemInHand(InteractionHand hand) { return hands[hand.ordinal()]; }

    public ItemStack m_21120_(InteractionHand hand) { return getItemInHand(hand); }

    public void setItemInHand(InteractionHand hand, ItemStack stack) { hands[hand.ordinal()] = stack; }

    public ItemStack m_21205_() { return getItemInHand(InteractionHand.MAIN_HAND); }

    public ItemStack m_21206_() { return getItemInHand(InteractionHand.OFF_HAND); }

    public void m_6672_(InteractionHand hand) {
        if (isUsingItem()) return;
        useItem = getItemInHand(hand);
        useItemRemaining = useItem.getItem().m_8105_(useItem);
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }

    public ItemStack getUseItem() { return useItem; }

    public int getTicksUsingItem() { return isUsingItem() ? useItem.getItem().m_8105_(useItem) - useItemRemaining : 0; }

    /** One game tick: an item in use counts down. */
    public void tick() { if (isUsingItem()) useItemRemaining--; }

    /** Letting go of the use key: the item is told how much use time was left. */
    public void releaseUsingItem() {
        if (!isUsingItem()) return;
        ItemStack stack = useItem;
        useItem = ItemStack.EMPTY;
        stack.getItem().m_5551_(stack, level(), this, useItemRemaining);
    }
}
