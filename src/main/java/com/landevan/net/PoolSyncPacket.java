/*
 * Carries one table's simulation state from server to client: a position, x and z coordinates for
 * PoolPhysics.N balls, an int mask and a moving flag. Decode rebuilds both arrays at length N.
 * Handle queues the packet on the main thread and hands it to PoolClient.onSync only on the
 * client.
 */
package com.landevan.net;

import com.landevan.client.PoolClient;
import com.landevan.game.PoolPhysics;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> client: the simulation state of one table.
 */
public final class PoolSyncPacket {

    public final BlockPos pos;
    public final float[] x;
    public final float[] z;
    public final int mask;
    public final boolean moving;

    public PoolSyncPacket(BlockPos pos, float[] x, float[] z, int mask, boolean moving) {
        this.pos = pos;
        this.x = x;
        this.z = z;
        this.mask = mask;
        this.moving = moving;
    }

    public static void encode(PoolSyncPacket m, FriendlyByteBuf buf) {
        buf.m_130064_(m.pos);
        // Both arrays must hold at least PoolPhysics.N entries. Coordinates are interleaved, x
        // then z per ball, so each ball adds 8 bytes, and decode reads them in the same order.
        for (int i = 0; i < PoolPhysics.N; i++) {
            buf.writeFloat(m.x[i]);
            buf.writeFloat(m.z[i]);
        }
        buf.writeInt(m.mask);
        buf.writeBoolean(m.moving);
    }

    public static PoolSyncPacket decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        float[] x = new float[PoolPhysics.N];
        float[] z = new float[PoolPhysics.N];
        for (int i = 0; i < PoolPhysics.N; i++) {
            x[i] = buf.readFloat();
            z[i] = buf.readFloat();
        }
        return new PoolSyncPacket(pos, x, z, buf.readInt(), buf.readBoolean());
    }

    public static void handle(PoolSyncPacket m, Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor keeps the client-only PoolClient from being reached when this runs on a
        // dedicated server.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> PoolClient.onSync(m)));
        ctx.get().setPacketHandled(true);
    }
}
