package com.landevan.client;

import com.landevan.block.PoolTableBE;
import com.landevan.item.PoolCueItem;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

/** Checks whether a table is the one nearest the local player. */
final class ClientAim {
    private ClientAim() {}

    /**
     * This is true only if the nearest table within REACH + 0.4 is this very instance. It is false
     * when the player has no level.
     */
    static boolean nearest(PoolTableBE be, LocalPlayer p) {
        if (p.level() == null) return false;
        Vec3 pos = p.position();
        return PoolTableBE.findNear(p.level(), pos,
                PoolCueItem.REACH + 0.4) == be;
    }
}
