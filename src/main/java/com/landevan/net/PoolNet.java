/*
 * Holds the single network channel for the pool table packets and registers its two message types.
 * It also offers helpers that send to the server or to every player tracking the chunk that holds
 * a table.
 */
package com.landevan.net;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** The one SimpleChannel for the mod. */
public final class PoolNet {

    private static final String PROTOCOL = "1";
    /**
     * Client and server accept each other only when the other side's protocol string equals
     * PROTOCOL exactly.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("pooltable", "main"),
            () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);

    private static boolean registered = false;

    private PoolNet() {}

    public static void register() {
        // The flag makes repeat calls do nothing, so ids 0 and 1 are never registered twice; these
        // ids must match on client and server.
        if (registered) return;
        registered = true;
        CHANNEL.registerMessage(0, PoolSyncPacket.class, PoolSyncPacket::encode, PoolSyncPacket::decode, PoolSyncPacket::handle);
        CHANNEL.registerMessage(1, PoolActionPacket.class, PoolActionPacket::encode, PoolActionPacket::decode, PoolActionPacket::handle);
    }

    public static void sendToServer(Object msg) {
        CHANNEL.sendToServer(msg);
    }

    public static void sendToTracking(ServerLevel level, BlockPos pos, Object msg) {
        CHANNEL.send(PacketDistributor.TRACKING_CHUNK.with(() -> level.m_46745_(pos)), msg);
    }
}
