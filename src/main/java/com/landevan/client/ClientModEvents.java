/*
 * Client-only mod-bus subscriber that binds the table's block entity type to its renderer and adds
 * two HUD overlays drawn above all vanilla layers.
 */
package com.landevan.client;

import com.landevan.registry.ModBlockEntities;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "pooltable", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientModEvents {
    private ClientModEvents() {}

    @SubscribeEvent
    public static void onRenderers(EntityRenderersEvent.RegisterRenderers e) {
        // The registered type is resolved here, after block entity types have been registered.
        e.registerBlockEntityRenderer(ModBlockEntities.POOL_TABLE.get(), PoolTableRenderer::new);
    }

    @SubscribeEvent
    public static void onOverlays(RegisterGuiOverlaysEvent e) {
        // The power gauge and the match display are separate overlays, drawn independently.
        e.registerAboveAll("pool_power", PoolHud::render);
        e.registerAboveAll("pool_match", PoolMatchHud::render);
    }
}
