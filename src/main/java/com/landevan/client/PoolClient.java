/*
 * Client-side handlers that look up the table entity at a given position in the current client
 * level, then either feed it the synced ball data or open its menu. Both do nothing when no level
 * is loaded or the position holds no table entity.
 */
package com.landevan.client;

import com.landevan.block.PoolTableBE;
import com.landevan.net.PoolSyncPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Client-only entry points reached from main-thread packet handlers / DistExecutor. */
public final class PoolClient {
    private PoolClient() {}

    public static void onSync(PoolSyncPacket pkt) {
        if (Minecraft.getInstance().level == null) return;
        BlockEntity be = Minecraft.getInstance().level.getBlockEntity(pkt.pos);
        // A packet for an unloaded or non-table position is ignored, because the instanceof test
        // fails on null.
        if (be instanceof PoolTableBE t) t.clientReceive(pkt.x, pkt.z, pkt.mask, pkt.moving);
    }

    public static void openMenu(BlockPos pos) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null && mc.level.getBlockEntity(pos) instanceof PoolTableBE) {
            mc.setScreen(new PoolMenuScreen(pos));
        }
    }
}
