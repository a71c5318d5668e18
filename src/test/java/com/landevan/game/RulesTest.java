/*
 * Checks the match rules by driving PoolRules.resolve with hand-set physics state instead of
 * simulating shots. Each step marks the first ball hit and the potted balls, resolves, and
 * compares a compact string of the events and the next turn. The same PoolPhysics and PoolRules
 * persist across a test's steps, so balls marked out stay out until put back, and scores, groups
 * and turns carry over. The last test runs the rules through a harness world to check which
 * messages reach chat, the action bar and the table log.
 */
package com.landevan.game;

import static org.junit.jupiter.api.Assertions.*;

import com.landevan.block.PoolTableBE;
import com.landevan.game.PoolRules.Mode;
import com.landevan.registry.ModItems;

import example.Example;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** Job 8: match rules. */
class RulesTest {
    final PoolPhysics ph = new PoolPhysics();
    final PoolRules r = new PoolRules();
    PoolRules.Outcome o;

    /**
     * Mode must be set before start. The fixed seed makes the rack repeatable, and n is the number
     * of seats.
     */
    void start(Mode m, int n) {
        r.mode = m;
        r.start(ph, new Random(1), n);
    }

    /**
     * Marks balls from through to, inclusive, as off the table, to reach late-game positions
     * without playing them.
     */
    void out(int from, int to) {
        for (int b = from; b <= to; b++) ph.out[b] = true;
    }

    /** Leaves the balls as a shot would (first contact, potted balls out) and resolves it: "event:reason ... >turn". */
    String shot(int fc, int... pot) {
        // Clears the previous shot's record first, so only the balls listed here count as potted.
        // A first contact of -1 means no ball was hit.
        ph.resetShot();
        ph.firstContact = fc;
        for (int b : pot) { ph.potted.add(b); ph.out[b] = true; }
        o = r.resolve(ph);
        StringBuilder s = new StringBuilder();
        for (PoolRules.Ev e : o.events) {
            // Event keys lose a fixed 14-character prefix and reason keys a 15-character one. A
            // reason is inserted before the event's trailing space, giving for example
            // "foul:scratch turn >1".
            s.append(e.key.substring(14)).append(' ');
            for (Object a : e.args) if (a instanceof PoolRules.Key k) s.insert(s.length() - 1, ":" + k.k().substring(15));
        }
        return s + ">" + r.turn;
    }

    /** 8-ball: groups, fouls, turns, the 8 on the break, winning or losing on the 8, teams of two. */
    @Test
    void eightBall() {
        start(Mode.EIGHT, 2);
        // Potting the 8 on the break re-racks without a foul or a turn change, and the shot is not
        // counted.
        assertEquals("eight_break >0", shot(1, 8));
        assertTrue(o.rerack);
        assertEquals(0, r.shots);
        // shot() leaves potted balls out, so the 8 is put back by hand before play goes on.
        ph.out[8] = false;
        // Potting the cue along with the 3 fouls and passes the turn, and the 3 does not decide
        // groups on a foul.
        assertEquals("foul:scratch turn >1", shot(1, 0, 3));
        assertEquals(-1, r.group[0]);
        assertEquals("foul:eight turn >0", shot(8));
        // Two stripes potted on an open table assign groups: seat 0 now holds group 1 and seat 1
        // holds group 0.
        assertEquals("groups again >0", shot(10, 10, 12));
        assertArrayEquals(new int[]{1, 0}, r.group);
        assertEquals("again >0", shot(11, 11));
        // Seat 0 hits its own ball but pots the opponent's 2. That is no foul; the turn just
        // passes.
        assertEquals("turn >1", shot(13, 2));
        assertEquals("foul:wrong turn >0", shot(9));
        assertEquals("foul:nohit turn >1", shot(-1));
        assertEquals("foul:eight turn >0", shot(8));
        // Potting the 8 before the group is cleared loses, so the winner is team 1.
        assertEquals("win_team lost_by:early_eight >0", shot(9, 8));
        assertTrue(o.ended && o.winnerIsTeam);
        assertEquals(1, o.winner);
        // Play goes on with the same objects after a win. With balls 9–14 out, seat 0 has only the
        // 15 left, and potting it announces the 8.
        ph.out[8] = false;
        out(9, 14);
        assertEquals("again eight_now >0", shot(15, 15));
        // Potting the 8 together with the cue still loses.
        assertEquals("win_team lost_by:scratch >0", shot(8, 8, 0));
        assertEquals(1, o.winner);
        ph.out[8] = false;
        assertEquals("win_team >0", shot(8, 8));
        assertEquals(0, o.winner);

        // With four seats, turns run 0, 1, 2, 3 and groups belong to teams. Seat 2's 9 gives group
        // 1 to the team of seats 0 and 2, so seat 3 fouls on the 10.
        start(Mode.EIGHT, 4);
        assertEquals("turn >1", shot(2));
        assertEquals("turn >2", shot(9));
        assertEquals("groups again >2", shot(9, 9));
        assertArrayEquals(new int[]{1, 0}, r.group);
        assertEquals("turn >3", shot(10));
        assertEquals("foul:wrong turn >0", shot(10));
    }

    /** 9-ball: the lowest ball first, the 9 wins on a legal shot, a fouled 9 is respotted. */
    @Test
    void nineBall() {
        start(Mode.NINE, 2);
        // Ball 1 is the lowest, so contacting the 2 first is a foul.
        assertEquals("foul:lowest turn >1", shot(2));
        assertEquals("again >1", shot(1, 1));
        // With the 1 gone the 2 is the lowest, so the same contact is legal.
        assertEquals("turn >0", shot(2));
        // A 9 potted on a foul is respotted instead of ending the game.
        assertEquals("nine_respot foul:lowest turn >1", shot(3, 9));
        assertEquals(List.of(9), o.respot);
        assertFalse(o.ended);
        ph.out[9] = false;
        // A 9 potted on a legal shot wins for the shooter, seat 1.
        assertEquals("win >1", shot(2, 9));
        assertEquals(1, o.winner);
    }

    /** Rotation: points by number, -1 for a foul, 61 wins, a cleared table goes to the most points or draws. */
    @Test
    void rotation() {
        start(Mode.ROTATION, 2);
        // Points are the numbers potted, 1 + 5 = 6. The foul then costs one point, leaving 5.
        assertEquals("points again >0", shot(1, 1, 5));
        assertEquals("foul_point:lowest turn >1", shot(3));
        assertEquals("turn >0", shot(2));
        assertArrayEquals(new int[]{5, 0}, Arrays.copyOf(r.score, 2));
        r.score[0] = 50;
        // 50 + 2 + 9 = 61 reaches the winning total.
        assertEquals("points win >0", shot(2, 2, 9));
        assertEquals(61, r.score[0]);
        assertTrue(o.ended);
        // The 15 now clears the table. Seat 0 ends with 15 against 30, so seat 1 wins; with 15 +
        // 15 = 30 against 30 it is a draw, winner -1.
        out(1, 14);
        r.score[1] = 30;
        r.score[0] = 0;
        assertEquals("points win >0", shot(15, 15));
        assertEquals(1, o.winner);
        ph.out[15] = false;
        r.score[0] = 15;
        assertEquals("points draw >0", shot(15, 15));
        assertTrue(o.ended);
        assertEquals(-1, o.winner);
    }

    /** Solo: the shot count, +2 for a scratch, a record only when lower. */
    @Test
    void solo() {
        start(Mode.SOLO, 1);
        // A plain miss in solo gives no event and no foul; it only counts a shot.
        assertEquals(">0", shot(-1));
        // A scratch counts the shot plus 2, so two shots reach 1 + 1 + 2 = 4. Its message goes to
        // the action bar.
        assertEquals("solo_scratch >0", shot(-1, 0));
        assertTrue(o.events.get(0).bar);
        assertEquals(4, r.shots);
        out(1, 14);
        // Clearing on the fifth shot sets the first record, 5.
        assertEquals("solo_done solo_record >0", shot(15, 15));
        assertEquals(5, r.best);
        start(Mode.SOLO, 1);
        // Four earlier shots make this clear the fifth shot. That equals the record of 5, so it
        // does not replace it.
        r.shots = 4;
        out(1, 14);
        assertEquals("solo_done >0", shot(15, 15));
        start(Mode.SOLO, 1);
        out(1, 14);
        // The record survives start(). One shot beats it, and best becomes 1.
        assertEquals("solo_done solo_record >0", shot(15, 15));
        assertEquals(1, r.best);
    }

    static List<String> text(List<Component> l) { return l.stream().map(Component::getString).toList(); }

    /**
     * Alex shoots by charging the cue for 26 ticks; others shoot through tryShoot at half power.
     * Either way the velocities are then zeroed and the outcome set by hand, so the next tick ends
     * the shot and the table resolves it.
     */
    void shoot(Example.World w, PoolTableBE t, ServerPlayer p, int fc, int... pot) {
        if (p == w.alex) w.charge(26);
        else assertTrue(t.tryShoot(p, .5));
        assertTrue(t.ph.moving());
        Arrays.fill(t.ph.vx, 0);
        Arrays.fill(t.ph.vz, 0);
        t.ph.firstContact = fc;
        for (int b : pot) { t.ph.potted.add(b); t.ph.out[b] = true; }
        w.tick();
    }

    /** Through the table: bar events on the action bar, the rest in chat, a log of the last 4 without turn/again/break. */
    @Test
    void tableSendsEvents() {
        Example.World w = new Example.World();
        BlockPos m = new BlockPos(0, 64, 0);
        w.place(w.alex, m, -90);
        PoolTableBE t = w.table(m);
        w.stand(w.alex, -0.6, 64, 2, t.world(1.25, 1.25));
        w.stand(w.bea, 3, 64, 3.6, t.center());
        // Clicks the block at offset (2, 0, 1) from the table position to open its screen, then
        // picks the mode, joins and starts.
        w.rightClick(m.m_7918_(2, 0, 1), InteractionHand.MAIN_HAND);
        w.press("8-Ball");
        w.press("Join");
        w.beaActs(m, PoolTableBE.A_JOIN, 0);
        w.tick();
        w.press("Start");
        w.press("Close");
        assertEquals(List.of("8-Ball: Alex against Bea"), text(t.log));
        assertEquals("Alex breaks", text(w.bea.chat).get(w.bea.chat.size() - 1));
        // Bea's chat is cleared so that only events after the break are compared.
        w.bea.chat.clear();
        w.hold(w.alex, InteractionHand.MAIN_HAND, new ItemStack(ModItems.POOL_CUE.get()));
        shoot(w, t, w.alex, 3, 3);
        assertEquals(List.of("Alex shoots again"), text(w.alex.actionBar));
        shoot(w, t, w.alex, 3);
        shoot(w, t, w.bea, 9, 0);
        shoot(w, t, w.alex, -1);
        shoot(w, t, w.bea, 1);
        // Bea's action bar receives every bar event, including both players' turns.
        assertEquals(List.of("Alex shoots again", "Bea's turn", "Alex's turn", "Bea's turn", "Alex's turn"),
                text(w.bea.actionBar));
        // The log keeps four entries and skips turn, again and break events. The group line and
        // three fouls therefore push out the opening line, and the chat gets the same four.
        List<String> log = List.of("Alex take Solids, Bea take Stripes", "Foul by Bea: potting the cue ball",
                "Foul by Alex: hitting no ball", "Foul by Bea: hitting the other group first");
        assertEquals(log, text(t.log));
        assertEquals(log, text(w.bea.chat));
    }
}
