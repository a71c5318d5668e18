/*
 * Tests shooting and the ball simulation, both through the harness world and directly on
 * PoolPhysics. Shots are taken by charging the held cue for a number of ticks, then ticks run
 * until the balls settle. The server table and its client copy are compared after the steps.
 * Stroke sounds recorded by the level count how many shots the table accepted, and the last test
 * drives PoolPhysics alone with hand-placed balls.
 */
package com.landevan.game;

import static com.landevan.game.PoolPhysics.R;
import static org.junit.jupiter.api.Assertions.*;

import com.landevan.block.PoolTableBE;
import com.landevan.net.PoolActionPacket;
import com.landevan.net.PoolNet;
import com.landevan.registry.ModItems;

import example.Example;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Jobs 6 and 7: shooting with the cue; the simulation and its sync. */
class ShootTest {
    static final BlockPos M = new BlockPos(0, 64, 0);
    static final InteractionHand MAIN = InteractionHand.MAIN_HAND;
    final Example.World w = new Example.World();

    /**
     * Places the table, stands the player at x facing table point (3.75, 1.4), and puts a cue in
     * the main hand. x sets the reach: -0.6 is close enough to shoot and -2.4 is too far.
     */
    PoolTableBE table(double x) {
        w.place(w.alex, M, -90);
        PoolTableBE t = w.table(M);
        w.stand(w.alex, x, 64, 2, t.world(3.75, 1.4));
        w.hold(w.alex, MAIN, cue());
        return t;
    }

    static ItemStack cue() { return new ItemStack(ModItems.POOL_CUE.get()); }

    /**
     * Every accepted shot plays this sound once, so the list's size is the number of shots taken.
     */
    List<Level.Sound> strokes() { return w.level.sounds.stream().filter(s -> s.event() == SoundEvents.f_244426_).toList(); }

    /**
     * Puts ball b back in play at (x, z) with velocity (vx, vz), overriding its rack state.
     */
    static void put(PoolPhysics ph, int b, double x, double z, double vx, double vz) {
        ph.out[b] = false; ph.x[b] = x; ph.z[b] = z; ph.vx[b] = vx; ph.vz[b] = vz;
    }

    /** A full-charge shot along the look breaks the rack, plays at most three impacts a tick, rests, and the client follows. */
    @Test
    void fullChargeShotBreaksRestsAndSyncs() {
        PoolTableBE t = table(-0.6), c = w.clientTable(M);
        double[] rack = t.ph.x.clone();
        w.charge(26);
        // 26 ticks is a full charge: volume 1 and cue speed 12.
        assertEquals(1f, strokes().get(0).volume());
        Vec3 look = w.alex.m_20154_();
        assertEquals(12, Math.hypot(t.ph.vx[0], t.ph.vz[0]), 1e-9);
        // Equal ratios plus positive components mean the cue moves along the look, not against it.
        assertEquals(look.f_82481_ / look.f_82479_, t.ph.vz[0] / t.ph.vx[0], 1e-9);
        assertTrue(t.ph.vx[0] > 0 && t.ph.vz[0] > 0);
        int most = 0;
        for (int i = 0; i < 10; i++) {
            int n = w.level.sounds.size();
            w.tick();
            // Counts every sound played this tick. The most in any of the first ten ticks must be
            // exactly 3, the cap on impacts.
            most = Math.max(most, w.level.sounds.size() - n);
            assertTrue(c.clientMoving);
            assertArrayEquals(t.ph.x, c.ph.x, 1e-5);
            assertArrayEquals(t.ph.z, c.ph.z, 1e-5);
        }
        assertEquals(3, most);
        // settle returns the ticks it took, so a value below 400 means the balls came to rest.
        assertTrue(w.settle(M, 400) < 400);
        assertArrayEquals(t.ph.x, c.ph.x, 1e-6);
        assertArrayEquals(t.ph.z, c.ph.z, 1e-6);
        assertArrayEquals(t.ph.out, c.ph.out);
        assertFalse(c.clientMoving);
        int moved = 0;
        // An object ball counts as moved if it was potted or shifted more than 0.05 from its rack
        // x.
        for (int b = 1; b < 16; b++) if (t.ph.out[b] || Math.abs(t.ph.x[b] - rack[b]) > 0.05) moved++;
        assertTrue(moved > 3, "moved " + moved);
        assertEquals(1, strokes().size());
    }

    /** A tap, a release out of reach, a shot while balls roll, and in a match an unseated or out-of-turn shooter change nothing. */
    @Test
    void refusedShotsChangeNothing() {
        PoolTableBE t = table(-2.4);
        // At x -2.4 the player is out of reach, so a full charge does nothing.
        w.charge(26);
        assertFalse(t.ph.moving());
        w.stand(w.alex, -2.2, 64, 2, t.center());
        // A 2-tick charge is a tap and is refused; 3 ticks already shoots.
        w.charge(2);
        assertFalse(t.ph.moving());
        assertEquals(0, strokes().size());
        w.charge(3);
        assertTrue(t.ph.moving());
        // A charge while balls still roll is refused, so only the 3-tick shot has played a stroke.
        w.charge(26);
        assertEquals(1, strokes().size());
        w.settle(M, 2000);

        // Cal never joins the match, while Bea joins but it is Alex's turn. Both hold cues in
        // reach and charge for 26 ticks.
        ServerPlayer cal = w.join("Cal");
        for (ServerPlayer p : List.of(w.bea, cal)) {
            w.stand(p, -0.6, 64, 1, t.center());
            p.setItemInHand(MAIN, cue());
        }
        PoolNet.sendToServer(new PoolActionPacket(M, PoolTableBE.A_JOIN, 0));
        w.beaActs(M, PoolTableBE.A_JOIN, 0);
        PoolNet.sendToServer(new PoolActionPacket(M, PoolTableBE.A_START, 0));
        assertTrue(t.playing);
        for (ServerPlayer p : List.of(w.bea, cal)) {
            p.getItemInHand(MAIN).getItem().m_7203_(w.level, p, MAIN);
            for (int i = 0; i < 26; i++) p.tick();
            p.releaseUsingItem();
        }
        assertFalse(t.ph.moving());
        assertEquals(1, strokes().size());
        // The two refusals give different reasons: a seated player out of turn versus a player
        // outside the match.
        assertEquals("It is not your turn", w.bea.actionBar.get(w.bea.actionBar.size() - 1).getString());
        assertEquals("A match is in progress", cal.actionBar.get(0).getString());
        w.charge(26);
        assertTrue(t.ph.moving());
    }

    /** Potted balls go to the tray once in pocket order and start drops on the client; a potted cue is put back before the shot. */
    @Test
    void pottedBallsGoToTrayAndCueIsPutBack() {
        PoolTableBE t = table(-0.6), c = w.clientTable(M);
        // Ball 9 heads for the pocket at (5, 0) and ball 2 for (0, 2.5). The cue runs from (2.5,
        // 0.1) straight at the side pocket by (2.5, 0).
        put(t.ph, 9, 4.85, 0.15, 1, -1);
        put(t.ph, 2, 0.4, 2.2, -0.8, 0.6);
        put(t.ph, 0, 2.5, 0.1, 0, -1);
        w.settle(M, 400);
        // The tray lists balls in the order they were pocketed, and the cue never enters it.
        assertEquals(List.of(9, 2), t.tray);
        assertEquals(List.of(9, 2), c.tray);
        // Each drop is keyed by ball as slot@pocket point. The cue gets slot -1 and drops at (2.5,
        // -0.03).
        Map<Integer, String> drops = c.drops.stream().collect(Collectors.toMap(d -> d.ball, d -> d.slot + "@" + d.pu + "," + d.pv));
        assertEquals(Map.of(0, "-1@2.5,-0.03", 9, "0@5.0,0.0", 2, "1@0.0,2.5"), drops);

        assertTrue(t.ph.out[0]);
        // The potted cue comes back on the shot itself: out before, then in play and moving. The
        // stroke sounds at the head point (1.25, 1.25), where it was respotted.
        w.charge(26);
        assertFalse(t.ph.out[0]);
        assertTrue(t.ph.moving());
        Vec3 head = t.world(1.25, 1.25);
        assertEquals(head.f_82479_, strokes().get(0).x(), 1e-9);
        assertEquals(head.f_82481_, strokes().get(0).z(), 1e-9);
    }

    /** Physics: trace stops at the first ball, respots land clear of other balls, capture radius, cushion bounce, no rest in a mouth. */
    @Test
    void physicsRules() {
        PoolPhysics ph = new PoolPhysics();
        ph.rack(new Random(1));
        put(ph, 8, 2.5, 1.25, 0, 0);
        // Tracing from the cue ball along +x stops at the first ball in the path. Centres are 2R
        // apart at contact, so the hit point is 2.5 - 2R.
        PoolPhysics.Trace tr = ph.trace(1, 0);
        assertEquals(8, tr.ball);
        assertEquals(2.5 - 2 * R, tr.hitX, 1e-9);

        ph.out[8] = true;
        // The 15 is put on (1.25, 1.25) after the 8 is respotted, so the cue must respot clear of
        // it. The check spans all 16 balls, including those out of play.
        ph.respotBall(8);
        put(ph, 15, 1.25, 1.25, 0, 0);
        ph.out[0] = true;
        ph.respotCue();
        for (int b : new int[]{8, 0}) {
            assertFalse(ph.out[b]);
            for (int j = 0; j < 16; j++)
                if (j != b) assertTrue(Math.hypot(ph.x[b] - ph.x[j], ph.z[b] - ph.z[j]) >= 2 * R, b + " on " + j);
        }

        // From here, only the balls placed below are in play.
        java.util.Arrays.fill(ph.out, true);
        // Ball 1 at (0.12, 0.12) is 0.170 from the corner (0, 0) and is captured at rest. Ball 2
        // at 0.184 from (5, 2.5) is not, so the capture radius lies between the two.
        put(ph, 1, 0.12, 0.12, 0, 0);
        put(ph, 2, 4.87, 2.37, 0, 0);
        put(ph, 3, 1.0, 0.3, 0, -2);
        for (int i = 0; i < 5; i++) ph.tick();
        assertEquals(List.of(1), ph.potted);
        assertFalse(ph.out[2]);
        // Ball 3 hits the z = 0 cushion at speed 2. It must come back slower than 2 × 0.78 without
        // its centre passing within R of the rail line.
        assertTrue(ph.vz[3] > 0 && ph.vz[3] < 2 * 0.78 && ph.z[3] >= R, "vz " + ph.vz[3]);
        assertTrue(ph.impacts.stream().anyMatch(im -> im[0] == 1));
        // Ball 4 rolls at 1.2 toward the pocket near (0, 2.5) and must end potted rather than
        // stopping in the mouth. The loop runs until nothing moves.
        put(ph, 4, 0.19, 2.0, 0, 1.2);
        while (ph.moving()) ph.tick();
        assertTrue(ph.out[4], "rests at z " + ph.z[4]);
    }
}
