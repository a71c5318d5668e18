/*
 * Mod entry point: the constructor attaches the block, item, block-entity-type and creative-tab
 * deferred registers to the mod event bus and subscribes a common-setup listener. Network channel
 * registration goes through enqueueWork, so PoolNet::register runs on the main thread after common
 * setup rather than on a parallel loading thread.
 */
package com.landevan;

import com.mojang.logging.LogUtils;
import com.landevan.net.PoolNet;
import com.landevan.registry.ModBlockEntities;
import com.landevan.registry.ModBlocks;
import com.landevan.registry.ModCreativeTabs;
import com.landevan.registry.ModItems;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod("pooltable")
public class PoolTable {
    public static final String MODID = "pooltable";
    public static final Logger LOGGER = LogUtils.getLogger();

    public PoolTable(FMLJavaModLoadingContext ctx) {
        IEventBus bus = ctx.getModEventBus();
        // Deferred registers have to be attached during mod construction, before the registry
        // events fire.
        ModBlocks.BLOCKS.register(bus);
        ModItems.ITEMS.register(bus);
        ModBlockEntities.TYPES.register(bus);
        ModCreativeTabs.TABS.register(bus);
        bus.addListener(this::commonSetup);
    }

    private void commonSetup(FMLCommonSetupEvent e) {
        e.enqueueWork(PoolNet::register);
    }
}
