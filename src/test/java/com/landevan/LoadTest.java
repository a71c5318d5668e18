/*
 * Checks that loading the mod registers the pool table block, its item, the cue item, the block
 * entity, the creative tab, the network packets, the renderer and the overlays. It builds an
 * Example.World, checks each registry entry and the tab's id, name, item order and icon. It then
 * places a table and sends a join action on the channel to prove the packets were registered in
 * common setup.
 */
package com.landevan;

import static org.junit.jupiter.api.Assertions.*;

import com.landevan.block.PoolTableBE;
import com.landevan.block.PoolTableBlock;
import com.landevan.item.PoolCueItem;
import com.landevan.net.PoolActionPacket;
import com.landevan.net.PoolNet;
import com.landevan.registry.ModBlockEntities;
import com.landevan.registry.ModBlocks;
import com.landevan.registry.ModCreativeTabs;
import com.landevan.registry.ModItems;

import example.Example;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** Jobs 1 and 2: Forge loads the mod; the creative tab. */
class LoadTest {
    @Test
    void loadingRegistersEverythingAndTheTabShowsTableAndCue() {
        // Building a World calls Example.load, which returns at once after the first call, so
        // every test in this JVM sees the registries from one load.
        Example.World w = new Example.World();
        assertInstanceOf(PoolTableBlock.class, ModBlocks.POOL_TABLE.get());
        assertSame(ModItems.POOL_TABLE.get(), ModBlocks.POOL_TABLE.get().asItem());
        assertInstanceOf(PoolCueItem.class, ModItems.POOL_CUE.get());
        assertNotNull(ModBlockEntities.POOL_TABLE.get());

        var tab = ModCreativeTabs.MAIN.get();
        assertEquals("pooltable:main", ModCreativeTabs.MAIN.getId().toString());
        assertEquals("Pool Table", tab.getDisplayName().getString());
        // The list comparison also checks the order: the table comes first and the cue second.
        assertEquals(java.util.List.of(ModItems.POOL_TABLE.get(), ModItems.POOL_CUE.get()),
                tab.getDisplayItems().stream().map(ItemStack::getItem).toList());
        assertSame(ModItems.POOL_CUE.get(), tab.getIconItem().getItem());

        // common setup registered the packets: an action sent on the channel reaches its handler
        BlockPos master = new BlockPos(0, 64, 0);
        w.place(w.alex, master, -90);
        // Alex stands at the table's centre before sending, because an action sent from far away
        // changes nothing.
        w.stand(w.alex, -0.5, 64, 2, w.table(master).center());
        PoolNet.sendToServer(new PoolActionPacket(master, PoolTableBE.A_JOIN, 0));
        assertEquals(java.util.List.of("Alex"), w.table(master).pnames);

        assertNotNull(Example.renderer);
        // Set equality means these two overlay ids are the only ones registered.
        assertEquals(java.util.Set.of("pool_power", "pool_match"), Example.overlays.keySet());
    }
}
