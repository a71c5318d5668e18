/*
 * Registers the mod's two items: a BlockItem for the pool_table block and a PoolCueItem.
 */
package com.landevan.registry;

import com.landevan.item.PoolCueItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "pooltable");

    /**
     * ModBlocks.POOL_TABLE.get() is called inside the supplier, so the block has to be registered
     * before items are; the item and the block share the id pool_table.
     */
    public static final RegistryObject<Item> POOL_TABLE = ITEMS.register("pool_table", () ->
            new BlockItem(ModBlocks.POOL_TABLE.get(), new Item.Properties()));

    public static final RegistryObject<Item> POOL_CUE = ITEMS.register("pool_cue", () ->
            new PoolCueItem(new Item.Properties().m_41487_(1)));

    private ModItems() {}
}
