/*
 * Tests how the client draws the pool table in the harness world. Each test sets up a table seen
 * through its client copy and captures one frame as a map from render type to the vertices drawn
 * with it. It then checks those positions against the table's own coordinate conversion. Ball
 * positions are recovered as vertex centroids, and heights are checked against two fixed levels,
 * the felt and the tray. Two tests depend on wall-clock time, through the receive timestamp and
 * through a real sleep, because drawn positions follow elapsed real time.
 */
package com.landevan.client;

import static org.junit.jupiter.api.Assertions.*;

import com.landevan.block.PoolTableBE;
import com.landevan.net.PoolActionPacket;
import com.landevan.net.PoolNet;
import com.landevan.registry.ModItems;

import example.Example;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Job 10: drawing the table. */
class RendererTest {
    static final BlockPos M = new BlockPos(0, 64, 0);
    /**
     * Expected heights of a ball centre: FELT while it is on the table, FLOOR once it rests in the
     * tray. A dropping ball must stay between the two.
     */
    static final double FELT = 64.965, FLOOR = 64.2775;
    final Example.World w = new Example.World();

    /**
     * Places the table facing -90 and stands the player at (-0.6, 64, 2) toward table point (3.75,
     * 1.25). It returns the client copy, which is what a frame draws.
     */
    PoolTableBE table() {
        w.place(w.alex, M, -90);
        w.stand(w.alex, -0.6, 64, 2, w.table(M).world(3.75, 1.25));
        return w.clientTable(M);
    }

    /**
     * The stub caches one RenderType per texture location, so this gives back the same key the
     * renderer filled the frame map with.
     */
    static RenderType tex(int b) { return RenderType.m_110458_(new ResourceLocation("pooltable", "textures/entity/ball_" + b + ".png")); }

    /**
     * Averages every vertex drawn with ball b's texture. A sphere's vertices are symmetric about
     * its centre, so the mean is the centre. A ball that was not drawn gives a null list and fails
     * here.
     */
    Vec3 ball(int b) {
        List<Vec3> vs = w.frame(M).get(tex(b));
        double x = 0, y = 0, z = 0;
        for (Vec3 v : vs) { x += v.f_82479_; y += v.f_82480_; z += v.f_82481_; }
        return new Vec3(x / vs.size(), y / vs.size(), z / vs.size());
    }

    /**
     * Compares only the horizontal components of e and takes the height from y. This lets a table
     * point from world() be checked at the felt or the tray level.
     */
    static void at(Vec3 e, double y, Vec3 o) {
        assertEquals(e.f_82479_, o.f_82479_, 1e-4);
        assertEquals(y, o.f_82480_, 1e-4);
        assertEquals(e.f_82481_, o.f_82481_, 1e-4);
    }

    /** A racked table draws 16 textured 12x24 quad spheres of radius 0.09 where the client copy says, interpolated while moving. */
    @Test
    void rackDrawsSixteenBallsAtTheClientPositions() {
        PoolTableBE c = table();
        var drawn = w.frame(M);
        // One entry per ball texture, 0 to 15.
        assertEquals(16, drawn.size());
        for (int b = 0; b < 16; b++) {
            List<Vec3> vs = drawn.get(tex(b));
            // 12 by 24 quads at 4 vertices each is 1152 vertices per ball.
            assertEquals(12 * 24 * 4, vs.size());
            Vec3 o = ball(b);
            at(c.world(c.cx[b], c.cz[b]), FELT, o);
            for (Vec3 v : vs) assertEquals(0.09, Math.hypot(Math.hypot(v.f_82479_ - o.f_82479_, v.f_82480_ - o.f_82480_), v.f_82481_ - o.f_82481_), 1e-4);
        }
        // Moves the cue ball 0.4 along u on the client copy only and flags it as moving, so the
        // renderer has to interpolate between the old and new spots.
        float[] x = c.cx.clone();
        x[0] += 0.4f;
        c.clientReceive(x, c.cz.clone(), 0, true);
        // A receive time far in the future leaves the interpolation at its start, so ball 0 is
        // still drawn at its old spot (1.25, 1.25).
        c.recvNanos = System.nanoTime() + 1_000_000_000_000L;
        at(c.world(1.25, 1.25), FELT, ball(0));
        // One second after receipt the move is complete: 1.25 + 0.4 = 1.65.
        c.recvNanos = System.nanoTime() - 1_000_000_000L;
        at(c.world(1.65, 1.25), FELT, ball(0));
    }

    /** A ball potted on the client first slides toward its pocket, then after its fall and roll (two clacks) sits at its tray slot. */
    @Test
    void pottedBallDropsThenParksInTheTray() throws InterruptedException {
        PoolTableBE c = table();
        float[] x = c.cx.clone(), z = c.cz.clone();
        // Ball 9 sits 0.1 from both rails next to the pocket at (5, 0). Bit 9 of the mask (512)
        // marks it potted in this update.
        x[9] = 4.9f; z[9] = 0.1f;
        c.clientReceive(x, z, 1 << 9, false);
        Vec3 o = ball(9), s = c.world(4.9, 0.1), p = c.world(5, 0);
        double sp = Math.hypot(s.f_82479_ - p.f_82479_, s.f_82481_ - p.f_82481_);
        double op = Math.hypot(o.f_82479_ - p.f_82479_, o.f_82481_ - p.f_82481_);
        // Right after potting, the ball is drawn partway along its slide. It is no farther from
        // the pocket than its start and not yet within 0.01 of it.
        assertTrue(op <= sp + 1e-4 && op > 0.01);
        assertTrue(Math.hypot(o.f_82479_ - s.f_82479_, o.f_82481_ - s.f_82481_) <= sp + 1e-4);
        assertTrue(o.f_82480_ <= FELT + 1e-4 && o.f_82480_ > FLOOR);
        // Real time must pass for the fall and the roll to finish, and 1.1 s is past their length.
        Thread.sleep(1100);
        at(c.world(PoolTableBE.TRAY_U, PoolTableBE.TRAY_V0), FLOOR, ball(9));
        // Two clacks of this sound mark the fall and the roll. A finished drop leaves the drops
        // list.
        assertEquals(2, w.client.sounds.stream().filter(q -> q.event() == SoundEvents.f_144245_).count());
        assertTrue(c.drops.isEmpty());
    }

    /** The aim guide is drawn for the shooter holding a cue within reach, not out of reach or on another player's turn. */
    @Test
    void aimGuideOnlyForTheShooterWithACueInReach() {
        PoolTableBE c = table();
        RenderType lines = RenderType.m_110504_();
        w.hold(w.alex, InteractionHand.MAIN_HAND, new ItemStack(ModItems.POOL_CUE.get()));
        List<Vec3> l = w.frame(M).get(lines);
        // The guide's first segment runs from the cue ball at (1.25, 1.25) along the look and ends
        // 0.18 short of the aimed point (3.75, 1.25).
        at(c.world(1.25, 1.25), FELT, l.get(0));
        at(c.world(3.75 - 0.18, 1.25), FELT, l.get(1));
        // At x -3.5 the player is out of reach, so no lines are drawn even with the cue in hand.
        w.stand(w.alex, -3.5, 64, 2, c.center());
        assertNull(w.frame(M).get(lines));
        w.stand(w.alex, -0.6, 64, 2, c.center());
        w.stand(w.bea, -0.6, 64, 1, c.center());
        // Alex joins through the client packet and Bea through the harness. c.playing is true
        // right after Start, which shows the harness delivers the packet and syncs the client copy
        // at once.
        PoolNet.sendToServer(new PoolActionPacket(M, PoolTableBE.A_JOIN, 0));
        w.beaActs(M, PoolTableBE.A_JOIN, 0);
        PoolNet.sendToServer(new PoolActionPacket(M, PoolTableBE.A_START, 0));
        assertTrue(c.playing);
        assertNotNull(w.frame(M).get(lines));
        // Turn 1 is Bea's seat, so Alex loses the guide while still holding the cue in reach.
        c.rules.turn = 1;
        assertNull(w.frame(M).get(lines));
    }
}
