/*
 * Checks that a pool table's match state survives saving and loading, and that malformed tags fall
 * back to defaults instead of throwing. JUnit builds a new test instance for each test method, so
 * each test gets a fresh World and places its own table at m. The match helper seats Alex and Bea
 * and starts a match. The tests then compare a copy loaded from saveWithoutMetadata with the
 * original table and with the client's copy.
 */
package com.landevan.block;

import static org.junit.jupiter.api.Assertions.*;

import com.landevan.game.PoolRules.Mode;

import example.Example;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

/** Job 9: saving and loading a table. */
class SaveLoadTest {
    final Example.World w = new Example.World();
    final BlockPos m = new BlockPos(0, 64, 0);

    /**
     * Calls menuAction directly instead of sending packets, so no screen or network step is
     * involved. As the assertions show, mode 1 yields Mode.EIGHT and mode 2 yields Mode.NINE.
     */
    PoolTableBE match(int mode) {
        w.place(w.alex, m, -90);
        PoolTableBE t = w.table(m);
        t.menuAction(w.alex, PoolTableBE.A_MODE, mode);
        t.menuAction(w.alex, PoolTableBE.A_JOIN, 0);
        t.menuAction(w.bea, PoolTableBE.A_JOIN, 0);
        t.menuAction(w.alex, PoolTableBE.A_START, 0);
        return t;
    }

    /** A match saved and loaded, and the client's copy from the update tag, keep the state; interpolation starts there. */
    @Test
    void midMatchRoundTrip() {
        PoolTableBE t = match(1);
        float[] fx = new float[16], fz = new float[16];
        for (int i = 0; i < 16; i++) {
            // Each position is written to the physics array and to a float copy in one step. For
            // ball 2, x is 0.2 + 2·0.25 = 0.7 and z is 2.3 − 0.2 = 2.1.
            fx[i] = (float) (t.ph.x[i] = 0.2 + i * 0.25);
            fz[i] = (float) (t.ph.z[i] = 2.3 - i * 0.1);
        }
        for (int b : new int[]{3, 11, 15}) t.ph.out[b] = true;
        // The tray keeps insertion order, 11 before 3, and the loaded copies must keep that order
        // too.
        t.tray.addAll(List.of(11, 3));
        t.offMask = 1 << 15;
        t.rules.turn = 1;
        t.rules.group[0] = 1;
        t.rules.group[1] = 0;
        t.rules.shots = 7;
        // The score array holds six entries, matching the six-seat maximum. Only Bea's entry,
        // index 1, is changed here.
        t.rules.score[1] = -2;
        t.rules.best = 12;
        // Only two entries are added, but the loaded log expects three: the "8-Ball: Alex against
        // Bea" line was logged when the match started. The expected text shows that the translated
        // foul message and its nested arguments round-trip.
        t.log.add(Component.m_237110_("pooltable.msg.foul",
                new Object[]{Component.m_237113_("Bea"), Component.m_237115_("pooltable.foul.scratch")}));
        t.log.add(Component.m_237113_("x"));
        // Sync sends the state to the client's table. That copy is checked alongside the copy
        // loaded from disk.
        t.sync();
        PoolTableBE n = new PoolTableBE(m, w.level.getBlockState(m));
        n.m_142466_(t.saveWithoutMetadata());
        for (PoolTableBE c : List.of(n, w.clientTable(m))) {
            assertArrayEquals(t.ph.x, c.ph.x);
            assertArrayEquals(t.ph.z, c.ph.z);
            assertArrayEquals(t.ph.out, c.ph.out);
            assertEquals(List.of(w.alex.m_20148_(), w.bea.m_20148_()), c.pids);
            assertEquals(List.of("Alex", "Bea"), c.pnames);
            assertEquals(Mode.EIGHT, c.mode());
            assertTrue(c.playing);
            assertEquals(1, c.rules.turn);
            assertArrayEquals(new int[]{1, 0}, c.rules.group);
            assertEquals(7, c.rules.shots);
            assertArrayEquals(new int[]{0, -2, 0, 0, 0, 0}, c.rules.score);
            assertEquals(12, c.rules.best);
            assertEquals(1 << 15, c.offMask);
            assertEquals(List.of("8-Ball: Alex against Bea", "Foul by Bea: potting the cue ball", "x"),
                    c.log.stream().map(Component::getString).toList());
            assertEquals(List.of(11, 3), c.tray);
            // After loading, all three interpolation arrays start at the saved positions as
            // floats, so a rendered ball does not glide in from elsewhere.
            for (float[] a : new float[][]{c.px, c.cx, c.rx}) assertArrayEquals(fx, a);
            for (float[] a : new float[][]{c.pz, c.cz, c.rz}) assertArrayEquals(fz, a);
        }
    }

    /** A shot saved while rolling is judged on the first tick after loading, from its first contact. */
    @Test
    void rollingShotJudgedAfterLoad() {
        PoolTableBE t = match(1);
        w.stand(w.alex, -0.6, 64, 2, t.world(3.75, 1.4));
        // Alex stands off the head end, aims at world(3.75, 1.4) and shoots at power 1.
        assertTrue(t.tryShoot(w.alex, 1));
        for (int i = 0; i < 8; i++) w.tick();
        // After 8 ticks the balls are still rolling and a first contact has been recorded, so the
        // save happens mid-shot.
        assertTrue(t.ph.moving() && t.ph.firstContact > 0);
        PoolTableBE n = new PoolTableBE(m, w.level.getBlockState(m));
        n.m_142466_(t.saveWithoutMetadata());
        // One server tick on the loaded copy resolves the shot. The shot count becomes 1 and no
        // log line starts with "Foul", which shows the saved first contact was kept.
        n.serverTick();
        assertEquals(1, n.rules.shots);
        assertTrue(n.log.stream().noneMatch(c -> c.getString().startsWith("Foul")), n.log::toString);
    }

    /** A bad UUID, a turn past the seated players or no mode load without throwing and fall back. */
    @Test
    void badTagsFallBack() {
        // A turn of 9 is past the two seated players. The mode (NINE) is still loaded, but playing
        // is cleared and the turn resets to 0.
        CompoundTag g = match(2).saveWithoutMetadata();
        PoolTableBE n = new PoolTableBE(m, w.level.getBlockState(m));
        g.m_128405_("turn", 9);
        n.m_142466_(g);
        assertEquals(Mode.NINE, n.mode());
        assertFalse(n.playing);
        assertEquals(0, n.rules.turn);
        // The unparseable UUID is dropped. Bea remains as the only player, with her name found,
        // and turn 0 is valid, so the match counts as playing.
        ListTag ids = new ListTag();
        ids.add(StringTag.m_129297_("not-a-uuid"));
        ids.add(StringTag.m_129297_(w.bea.m_20148_().toString()));
        g.m_128365_("pids", ids);
        g.m_128405_("turn", 0);
        n.m_142466_(g);
        assertEquals(List.of(w.bea.m_20148_()), n.pids);
        assertEquals(List.of("Bea"), n.pnames);
        assertTrue(n.playing);
        // A tag with only "playing" set loads as an empty 8-ball table that is not playing,
        // because the flag needs seated players.
        CompoundTag e = new CompoundTag();
        e.m_128379_("playing", true);
        n.m_142466_(e);
        assertEquals(Mode.EIGHT, n.mode());
        assertFalse(n.playing);
        assertTrue(n.pids.isEmpty());
    }
}
