/*
 * Draws a heads-up panel in the top-left corner for a pool table near the player, found through a
 * cached lookup that runs at most every 10 ticks. render first resolves the table through near and
 * draws nothing when there is none or its roster is empty. It then wraps the log lines first, so
 * the panel height is known before the background is drawn. Drawing runs top to bottom with one y
 * cursor: title and mode sub-line, roster, ball chips drawn by drawChip during a match, the turn
 * or lobby banner, and the log. The height sum and the yy steps must change together, or the
 * background no longer fits the content.
 */
package com.landevan.client;

import com.landevan.block.PoolTableBE;
import com.landevan.game.PoolPhysics;
import com.landevan.game.PoolRules;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/**
 * Client HUD panel for the nearest pool table: mode, roster, balls on the table, turn banner
 * and the most recent log lines.
 */
public final class PoolMatchHud {
    /**
     * Panel width in pixels; it also bounds log wrapping (PW - 12), name truncation and the
     * rotation progress bar (PW - 18).
     */
    private static final int PW = 178;
    private static final int X0 = 6;
    private static final int Y0 = 6;

    /**
     * Table from the last search, shared across frames; cleared when flagged by m_58901_, when it
     * is in another level, or when it is out of reach between searches.
     */
    private static PoolTableBE cached;
    /**
     * Starts well below any normal time value, so the first call searches at once.
     */
    private static long lastSearch = -100;
    /**
     * Used both as the search radius and as the distance beyond which the cached table is dropped.
     */
    private static final double REACH = 14;

    private PoolMatchHud() {}

    // Searches for a nearby table at most every 10 ticks; in between only drops it once out of reach
    private static PoolTableBE near(Minecraft mc, LocalPlayer p) {
        long t = mc.f_91073_.m_46467_();
        // Stale tables are dropped before either branch below can return them.
        if (cached != null && (cached.m_58901_() || cached.m_58904_() != mc.f_91073_)) cached = null;
        // Searches again every 10 ticks; the t < lastSearch test catches the time value going
        // backwards, which would otherwise stall searches until it caught up.
        if (t - lastSearch >= 10 || t < lastSearch) {
            lastSearch = t;
            cached = PoolTableBE.findNear(mc.f_91073_, p.m_20182_(), REACH);
        } else if (cached != null && cached.distanceTo(p.m_20182_()) > REACH) {
            // Between searches only this distance check runs, so walking away hides the panel at
            // once instead of after up to 10 ticks.
            cached = null;
        }
        return cached;
    }

    public static void render(ForgeGui gui, GuiGraphics g, float pt, int sw, int sh) {
        Minecraft mc = Minecraft.m_91087_();
        var p = mc.f_91074_;
        // Hidden when there is no player or level, or when either option flag f_92062_ or f_92063_
        // is set.
        if (p == null || mc.f_91073_ == null || mc.f_91066_.f_92062_ || mc.f_91066_.f_92063_) return;
        PoolTableBE t = near(mc, p);
        if (t == null || t.pids.isEmpty()) return;

        Font f = mc.f_91062_;
        PoolRules r = t.rules;
        PoolRules.Mode mode = t.mode();
        boolean running = t.playing;
        // During a match the count comes from the rules, floored at 1; in the lobby it is the
        // roster size. The teams layout depends on this count.
        int n = running ? Math.max(1, r.players) : t.pids.size();
        boolean teams = mode.teams(n);
        // True only during a match when the current player's UUID equals the local player's.
        boolean mine = running && t.currentPlayer() != null && t.currentPlayer().equals(p.m_20148_());

        // Last log entries, word-wrapped to the panel width
        List<FormattedCharSequence> logLines = new ArrayList<>();
        if (running) {
            // Only the last LOG_MAX entries are wrapped, then the oldest lines are dropped until 5
            // remain; three entries wrapping to 2 lines each give 6 lines, and the first is
            // removed.
            for (int i = Math.max(0, t.log.size() - PoolTableBE.LOG_MAX); i < t.log.size(); i++)
                logLines.addAll(f.m_92923_(t.log.get(i), PW - 12));
            while (logLines.size() > 5) logLines.remove(0);
        }

        // Each term mirrors a yy step below. Example: a lobby with 2 players and no log gives 36 +
        // 32 + 22 + 11 = 101 px.
        int h = 36;                                  // title + sub + 2px gap
        h += t.pids.size() * 14 + 4;                 // roster
        if (running) h += 29;                        // table-dots block
        h += 22;                                     // turn banner + gap
        if (!running) h += 11;                       // hint line
        if (!logLines.isEmpty()) h += 10 + logLines.size() * 10 + 4; // divider + line(s)
        int yy = Y0;

        // Panel background + accent borders
        g.m_280509_(X0, yy, X0 + PW, yy + h, 0xC0101418);
        g.m_280509_(X0, yy, X0 + PW, yy + 2, 0xFF3C8A5A);
        g.m_280509_(X0, yy + h - 1, X0 + PW, yy + h, 0xFF2A5A3C);
        int cx = X0 + PW / 2;        // horizontal center line

        // Title centered, sub-line with mode info (grey)
        yy += 6;
        g.m_280653_(f,
                Component.m_237115_("pooltable.mode." + mode.id + ".name")
                        .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD), cx, yy, 0xFFFFFF);
        yy += 14;
        // The sub-line for solo shows shots and best, with "-" while best is 0 or less; 9-ball
        // shows the target ball and rotation the goal score. In the lobby it is replaced below.
        Component sub = switch (mode) {
            case SOLO -> Component.m_237110_("pooltable.panel.shots", r.shots,
                    r.best > 0 ? Integer.toString(r.best) : "-");
            case EIGHT -> Component.m_237115_(teams ? "pooltable.panel.teams" : "pooltable.panel.groups");
            case NINE -> Component.m_237110_("pooltable.panel.target", PoolRules.targetBall(t.ph));
            case ROTATION -> Component.m_237110_("pooltable.panel.goal", PoolRules.ROTATION_TARGET);
        };
        if (!running) sub = Component.m_237115_("pooltable.panel.lobby");
        g.m_280653_(f, sub.m_6881_().m_130940_(ChatFormatting.GRAY), cx, yy, 0xFFFFFF);
        yy += 14;

        // Roster — active player highlighted
        for (int i = 0; i < t.pids.size(); i++) {
            // The roster index is compared with r.turn directly, so both use the same indexing.
            boolean active = running && i == r.turn;
            if (active) {
                g.m_280509_(X0 + 3, yy - 1, X0 + PW - 3, yy + 12, 0x50FFE040);
                g.m_280509_(X0 + 3, yy - 1, X0 + 5, yy + 12, 0xFFFFE040);
            }
            int tm = r.teamOf(i);
            int col = active ? 0xFFFF55 : 0xFFFFFF;
            int x = X0 + 9;
            if (teams) {
                // Team swatch: team 0 uses TEAM_A and any other team TEAM_B, with full alpha OR-ed
                // in.
                g.m_280509_(x, yy + 2, x + 4, yy + 9, 0xFF000000 | (tm == 0 ? TEAM_A : TEAM_B));
                x += 7;
            }
            String name = (i + 1) + ". " + t.pnames.get(i);
            // Names are cut to 82 px when a swatch takes room, otherwise 92, leaving space for the
            // right-hand badge.
            name = f.m_92834_(name, (teams ? 82 : 92));
            g.m_280056_(f, name, x, yy + 2, col, true);
            String badge = "";
            if (running) {
                switch (mode) {
                    // A negative group means groups are not assigned yet, so no 8-ball badge is
                    // shown.
                    case EIGHT -> { int gr = r.group[tm];
                        if (gr >= 0) badge = Component.m_237115_(gr == 0 ? "pooltable.group.solids" : "pooltable.group.stripes").getString()
                                + " " + t.ph.remaining(gr); }
                    case ROTATION -> badge = r.score[i] + "/" + PoolRules.ROTATION_TARGET;
                    default -> {}
                }
            } else if (teams) {
                badge = tm == 0 ? "A" : "B";
            }
            // The badge is right-aligned 8 px inside the panel's right edge.
            if (!badge.isEmpty()) g.m_280056_(f, badge, X0 + PW - 8 - f.m_92895_(badge), yy + 2, 0xFFE0E0E0, true);
            if (running && mode == PoolRules.Mode.ROTATION) {
                int bw = PW - 18;
                g.m_280509_(X0 + 9, yy + 11, X0 + 9 + bw, yy + 12, 0xFF2A3038);
                // The fill scales score to the target and is capped at the full width; a score of
                // half the target fills 80 of the 160 px.
                g.m_280509_(X0 + 9, yy + 11, X0 + 9 + Math.min(bw, bw * r.score[i] / PoolRules.ROTATION_TARGET), yy + 12, 0xFF50D070);
            }
            yy += 14;
        }
        yy += 4;

        // Scoreboard: remaining table balls as numbered-ball chips
        if (running) {
            g.m_280614_(f, Component.m_237115_("pooltable.panel.on_table").m_130940_(ChatFormatting.GRAY), X0 + 8, yy, 0xFFFFFF, false);
            yy += 11;
            int target = (mode == PoolRules.Mode.NINE || mode == PoolRules.Mode.ROTATION) ? PoolRules.targetBall(t.ph) : -1;
            int x = X0 + 8;
            int endBall = 0;
            // Ball 0 is never listed; chips sit 11 px apart.
            for (int b = 1; b < PoolPhysics.N; b++) {
                // Balls with their bit set in offMask get no slot, while pocketed balls still get
                // an empty one.
                if ((t.offMask & (1 << b)) != 0) continue;
                drawChip(g, f, x, yy, b, !t.ph.out[b], b == target);
                x += 11;
                endBall = b;
            }
            // In 8-ball, underline the current team's group once groups are assigned
            if (mode == PoolRules.Mode.EIGHT && r.group[r.teamOf(r.turn)] >= 0) {
                int gr = r.group[r.teamOf(r.turn)];
                // Solids span slots 1–7 and stripes 9–15; for stripes the line runs from X0 + 8 +
                // 88 to X0 + 8 + 164.
                int from = gr == 0 ? 1 : 9, to = gr == 0 ? 7 : 15;
                g.m_280509_(X0 + 8 + (from - 1) * 11, yy + 12, X0 + 8 + (to - 1) * 11 + 10, yy + 13, 0xFFFFE040);
            }
            // 11 for the label plus 18 here give the 29 px added to the height for this block.
            yy += 18;
        }

        // Turn banner — highlighted green for YOUR turn
        if (running) {
            // Falls back to "?" when the turn index is past the end of the name list.
            String who = r.turn < t.pnames.size() ? t.pnames.get(r.turn) : "?";
            g.m_280509_(X0 + 4, yy, X0 + PW - 4, yy + 16,
                    mine ? 0xD0206A34 : 0xD0303842);
            Component banner = mine
                    ? Component.m_237115_("pooltable.panel.your_turn").m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD)
                    : Component.m_237110_("pooltable.status.turn", Component.m_237113_(who).m_130940_(ChatFormatting.YELLOW)).m_130940_(ChatFormatting.WHITE);
            g.m_280653_(f, banner, cx, yy + 4, 0xFFFFFF);
        } else {
            // validCount picks both the banner colour, green or amber, and its text key.
            boolean enough = t.validCount();
            g.m_280509_(X0 + 4, yy, X0 + PW - 4, yy + 16, enough ? 0xD0206A34 : 0xD05A4A18);
            Component pb = Component.m_237110_(enough ? "pooltable.panel.ready" : "pooltable.panel.waiting",
                    Component.m_237115_("pooltable.mode." + mode.id + ".count"));
            g.m_280653_(f, pb, cx, yy + 4, 0xFFFFFF);
        }
        yy += 22;

        if (!running) {
            // Drawn 2 px above the cursor so the hint sits close to the banner.
            g.m_280653_(f, Component.m_237115_("pooltable.panel.hint").m_130940_(ChatFormatting.DARK_GRAY), cx, yy - 2, 0xFFFFFF);
            yy += 11;
        }

        // Recent log lines (word-wrapped)
        if (!logLines.isEmpty()) {
            g.m_280509_(X0 + 4, yy - 2, X0 + PW - 4, yy - 1, 0x40FFFFFF);
            g.m_280614_(f, Component.m_237115_("pooltable.panel.log").m_130940_(ChatFormatting.GRAY), X0 + 8, yy + 1, 0xFFFFFF, false);
            yy += 10;
            for (var line : logLines) { g.m_280649_(f, line, X0 + 8, yy + 1, 0xFFFFFF, false); yy += 10; }
        }
    }

    /** One ball in the on-table scoreboard: an empty slot if pocketed, otherwise a colored chip with
     *  white caps for stripes ({@code ball>8}) and a small numeral. */
    private static void drawChip(GuiGraphics g, Font f, int x, int y, int ball, boolean onTable, boolean target) {
        int x2 = x + 10, y2 = y + 10;
        if (target) g.m_280509_(x - 1, y - 1, x2 + 1, y2 + 1, 0xFFFFE040);   // current target ring
        if (!onTable) {                                                        // pocketed
            g.m_280509_(x, y, x2, y2, 0xFF262A30);                             // border
            g.m_280509_(x + 1, y + 1, x2 - 1, y2 - 1, 0xFF14171B);
            return;
        }
        // Stripes reuse the colour of ball minus 8, so 9 maps to index 1 and 15 to index 7; index
        // 0 is reached only for ball 0.
        int rgb = BALL_RGB[ball <= 8 ? ball : ball - 8];
        int fill = 0xFF000000 | rgb;
        g.m_280509_(x + 1, y, x2 - 1, y2, fill);                              // rounded cap
        // Overlapping the previous rectangle, this leaves the four corner pixels empty.
        g.m_280509_(x, y + 1, x2, y2 - 1, fill);
        if (ball > 8) {                                                        // stripe: white top/bottom cap
            g.m_280509_(x + 1, y, x2 - 1, y + 3, 0xFFF5F5EB);
            g.m_280509_(x + 1, y + 7, x2 - 1, y2, 0xFFF5F5EB);
            g.m_280509_(x, y + 3, x2, y + 7, fill);                              // keep the colored band
        }
        String lab = Integer.toString(ball);
        float sc = 0.6f;
        // Balls 1, 9 and 0 get a dark numeral; stripes are forced dark below to sit on their white
        // panel.
        int dark = (ball == 1 || ball == 9 || ball == 0) ? 0xFF101010 : 0xFFFFFFFF;
        int tw = f.m_92895_(lab);
        if (ball > 8) { g.m_280509_(x + 3, y + 2, x + 7, y + 8, 0xFFF5F5EB); dark = 0xFF101010; }  // white numeral panel
        // The pose push and the matching pop limit the translate and scale to this label.
        g.m_280168_().m_85836_();
        // Places the label, scaled by 0.6, centred on the chip centre (x + 5, y + 5), with 8 px
        // taken as the glyph height.
        g.m_280168_().m_252880_(x + 5 - tw * sc / 2f, y + 5 - (8 * sc) / 2f + 0.5f, 0);
        g.m_280168_().m_85841_(sc, sc, 1f);
        g.m_280056_(f, lab, 0, 0, dark, false);
        g.m_280168_().m_85849_();
    }

    /**
     * Colours for balls 0–8, indexed by drawChip.
     */
    private static final int[] BALL_RGB = { 0xF5F5EB, 0xF0C814, 0x1E46BE, 0xDC2823,
            0x6E2896, 0xF07814, 0x1E8C3C, 0x821E28, 0x141416 };
    /**
     * RGB without alpha; callers OR in 0xFF000000.
     */
    private static final int TEAM_A = 0x55D8FF;
    private static final int TEAM_B = 0xFFAA55;
}
