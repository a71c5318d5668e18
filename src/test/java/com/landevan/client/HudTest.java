/*
 * Checks the two HUD overlays: the power gauge shown while the cue is charged and the match panel
 * shown near a seated table. The world helper places an east-facing table and stands Alex at its
 * head end. Overlays are drawn through World.overlay, and the helpers read back the recorded texts
 * and fills. The panel helper ticks 10 times first, because the panel only looks for a nearby
 * table again after some time has passed.
 */
package com.landevan.client;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import com.landevan.block.PoolTableBE;
import com.landevan.net.PoolActionPacket;
import com.landevan.net.PoolNet;
import com.landevan.registry.ModItems;

import example.Example;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** Jobs 11 and 12: the power gauge and the match panel. */
class HudTest {
    static final BlockPos M = new BlockPos(0, 64, 0);

    static List<String> text(GuiGraphics g) { return g.texts.stream().map(GuiGraphics.Text::text).toList(); }

    /**
     * Blank means the overlay drew neither text nor a filled rectangle.
     */
    static boolean blank(GuiGraphics g) { return g.texts.isEmpty() && g.fills.isEmpty(); }

    static Example.World world() {
        Example.World w = new Example.World();
        w.place(w.alex, M, -90);
        w.stand(w.alex, -0.6, 64, 2, w.table(M).world(1.25, 1.25));
        return w;
    }

    static void ticks(Example.World w, int n) { for (int i = 0; i < n; i++) w.tick(); }

    /** The match panel after 10 ticks, so that it searches for the table again. */
    static GuiGraphics panel(Example.World w) { ticks(w, 10); return w.overlay("pool_match"); }

    /** Gauge: power label and a fill growing with the ticks held up to full, too far, nothing when idle or GUI hidden. */
    @Test
    void powerGauge() {
        Example.World w = world();
        w.hold(w.alex, MAIN_HAND, new ItemStack(ModItems.POOL_CUE.get()));
        assertTrue(blank(w.overlay("pool_power")));
        w.use(MAIN_HAND);
        ticks(w, 13);
        GuiGraphics g = w.overlay("pool_power");
        assertEquals(List.of("Power"), text(g));
        // Two of the fills are not gauge pixels, so the count minus 2 is the lit width. After 13
        // ticks held, 50 of 100 pixels are lit.
        assertEquals(50, g.fills.size() - 2);
        // Hiding the GUI suppresses the gauge even while charging.
        Minecraft.getInstance().options.setHideGui(true);
        assertTrue(blank(w.overlay("pool_power")));
        Minecraft.getInstance().options.setHideGui(false);
        // Another 26 ticks make 39 ticks held, far past the 26 that fill the bar, yet the lit
        // width stops at 100.
        ticks(w, 26);
        assertEquals(100, w.overlay("pool_power").fills.size() - 2);
        // At x −4, Alex is too far from the table, so the gauge shows only the warning and no
        // fills, even though he is still charging.
        w.stand(w.alex, -4, 64, 2, w.table(M).center());
        g = w.overlay("pool_power");
        assertEquals(List.of("Too far from the table"), text(g));
        assertTrue(g.fills.isEmpty());
        w.release();
        assertTrue(blank(w.overlay("pool_power")));
    }

    /** Panel: nothing without seated players or far away, shown from the foot end too; the lobby; an 8-ball match with groups, balls and turns. */
    @Test
    void matchPanel() {
        Example.World w = world();
        w.overlay("pool_match"); // sets the panel's static search time to this world's time 0
        // No one is seated yet, so the panel draws nothing.
        assertTrue(blank(panel(w)));
        w.stand(w.bea, 3, 64, 3.6, w.table(M).center());
        // The packet comes from Alex's client, so Alex becomes player 1 and the lobby still waits
        // for more players.
        PoolNet.sendToServer(new PoolActionPacket(M, PoolTableBE.A_JOIN, 0));
        List<String> s = text(panel(w));
        assertTrue(s.containsAll(List.of("8-Ball", "Lobby", "1. Alex", "Waiting: 2, 4 or 6 players", "Use the table to join")), s::toString);
        w.beaActs(M, PoolTableBE.A_JOIN, 0);
        s = text(panel(w));
        assertTrue(s.containsAll(List.of("2. Bea", "Ready: 2, 4 or 6 players")), s::toString);

        // Once the match starts, Alex holds turn 0 and sees "Your turn". The ball list runs
        // through 8 and 15, and the lobby lines disappear.
        PoolNet.sendToServer(new PoolActionPacket(M, PoolTableBE.A_START, 0));
        s = text(panel(w));
        assertTrue(s.containsAll(List.of("Solids against stripes", "On the table", "8", "15", "Your turn", "Log",
                "8-Ball: Alex against Bea")), s::toString);
        assertFalse(s.contains("Lobby") || s.contains("Use the table to join"), s::toString);

        PoolTableBE t = w.table(M);
        // The groups are forced and ball 14 is marked potted. The stripe count drops from seven to
        // 6 and 14 leaves the list, while the solids stay at 7.
        t.rules.group[0] = 1;
        t.rules.group[1] = 0;
        t.ph.out[14] = true;
        // Turn 1 belongs to Bea, so the viewer Alex reads "Bea's turn".
        t.rules.turn = 1;
        // With four log entries, the panel shows only the last two and wraps each one onto a
        // second line. The start line and Shot 1 drop off.
        for (int i = 1; i < 4; i++) t.log.add(Component.m_237113_("Shot " + i + " went wide of the pocket"));
        t.sync();
        GuiGraphics g = panel(w);
        s = text(g);
        assertTrue(s.containsAll(List.of("Stripes 6", "Solids 7", "13", "15", "Bea's turn")), s::toString);
        assertTrue(s.containsAll(List.of("Shot 2 went wide of the", "Shot 3 went wide of the", "pocket")), s::toString);
        assertFalse(s.contains("14") || s.contains("Your turn") || s.contains("Shot 1 went wide of the")
                || s.contains("8-Ball: Alex against Bea"), s::toString);
        assertTrue(g.fills.stream().anyMatch(f -> f[0] == 14 && f[2] == 90 && f[3] - f[1] == 1 && f[4] == 0xFFFFE040));

        // At x 9.5, past the foot end, the panel still shows. At x −20 it is blank right away and
        // stays blank after the next search.
        w.stand(w.alex, 9.5, 64, 2, t.center());
        assertFalse(blank(panel(w)));
        w.stand(w.alex, -20, 64, 2, t.center());
        assertTrue(blank(w.overlay("pool_match")));
        assertTrue(blank(panel(w)));
    }
}
