/*
 * Carries a menu action from client to server for the pool table at a position. Encode and decode
 * move the position and two integers in a fixed order. On the server thread, handle checks the
 * sender, the block entity and the sender's range before passing action and arg to
 * PoolTableBE.menuAction.
 */
package com.landevan.net;

import com.landevan.block.PoolTableBE;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client -> server: a menu action on a table. */
public final class PoolActionPacket {

    public final BlockPos pos;
    public final int action;
    public final int arg;

    public PoolActionPacket(BlockPos pos, int action, int arg) {
        this.pos = pos;
        this.action = action;
        this.arg = arg;
    }

    /**
     * Writes pos, then action, then arg; decode reads them back in that same order, so any change
     * here must be made there too.
     */
    public static void encode(PoolActionPacket m, FriendlyByteBuf buf) {
        buf.m_130064_(m.pos);
        buf.m_130130_(m.action);
        buf.m_130130_(m.arg);
    }

    public static PoolActionPacket decode(FriendlyByteBuf buf) {
        return new PoolActionPacket(buf.m_130135_(), buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(PoolActionPacket m, Supplier<NetworkEvent.Context> ctx) {
        var context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null || !player.m_9236_().m_46749_(m.pos)) return;
            if (!(player.m_9236_().m_7702_(m.pos) instanceof PoolTableBE be)) return;
            // Range is measured from the table's center, not from pos: a player 11 blocks away
            // (121) passes, one 13 blocks away (169) is dropped.
            var c = be.center();
            // only players within 12 blocks of the table may act on it
            if (player.m_20275_(c.f_82479_, c.f_82480_, c.f_82481_) > 144.0) return;
            be.menuAction(player, m.action, m.arg);
        });
        // Marks the packet handled at once; the queued checks and action run later.
        context.setPacketHandled(true);
    }
}
