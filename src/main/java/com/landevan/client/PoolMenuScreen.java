/*
 * Shows a menu for the pool table at a fixed position, looking the block entity up again on every
 * use rather than holding it. Each button only sends a PoolActionPacket with an action code and
 * argument to the server; nothing is changed locally. m_7856_ builds the widgets and calls
 * refresh, which sets labels and active flags from the table state. m_86600_ repeats refresh each
 * tick or closes the screen once the table is gone. m_88315_ draws the panel, mode description,
 * roster grid and status before the widgets draw themselves.
 */
package com.landevan.client;

import com.landevan.block.PoolTableBE;
import com.landevan.game.PoolRules;
import com.landevan.net.PoolActionPacket;
import com.landevan.net.PoolNet;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * The pool table menu: pick a ruleset, see who's playing and their scores, Join/Leave the current
 * game, Start when valid, and Reset.
 *
 * <p>Layout is a compact panel centered on the screen; player names are laid out in columns of
 * three. Mode selection is only possible while no game is running.
 */
public final class PoolMenuScreen extends Screen {
    /**
     * Panel size; the two bottom button rows are placed relative to H.
     */
    private static final int W = 300, H = 206;

    private final BlockPos pos;
    private int left, top;
    /**
     * One button per mode in enum order; its index is sent as the A_MODE argument.
     */
    private final Button[] modeButtons = new Button[PoolRules.Mode.values().length];
    private Button joinButton, startButton, resetButton;

    public PoolMenuScreen(BlockPos pos) {
        super(Component.m_237115_("block.pooltable.pool_table"));
        this.pos = pos;
    }

    private PoolTableBE be() {
        Minecraft mc = Minecraft.m_91087_();
        // Null when there is no client level or the block entity at pos is not a pool table.
        return mc.f_91073_ != null && mc.f_91073_.m_7702_(pos) instanceof PoolTableBE t ? t : null;
    }

    private void send(int action, int arg) { PoolNet.sendToServer(new PoolActionPacket(pos, action, arg)); }

    @Override
    protected void m_7856_() {
        // Centres the panel on the screen.
        left = (f_96543_ - W) / 2;
        top = (f_96544_ - H) / 2;
        var modes = PoolRules.Mode.values();
        int bw = 70;
        for (int i = 0; i < modes.length; i++) {
            final int idx = i;
            // Buttons step 74 px from left + 4; with the four modes the last one ends at left +
            // 296, inside W.
            modeButtons[i] = m_142416_(Button.m_253074_(
                            Component.m_237115_("pooltable.mode." + modes[i].id + ".short"), b -> send(PoolTableBE.A_MODE, idx))
                    .m_252987_(left + 4 + i * (bw + 4), top + 22, bw, 20).m_253136_());
        }
        joinButton = m_142416_(Button.m_253074_(Component.m_237115_("pooltable.menu.join"), b -> {
                    PoolTableBE t = be();
                    // One button serves both join and leave; which action is sent depends on
                    // whether the local UUID is on the roster at click time.
                    boolean in = t != null && f_96541_.f_91074_ != null && t.pids.contains(f_96541_.f_91074_.m_20148_());
                    send(in ? PoolTableBE.A_LEAVE : PoolTableBE.A_JOIN, 0);
                })
                .m_252987_(left + 6, top + H - 52, 140, 20).m_253136_());
        startButton = m_142416_(Button.m_253074_(Component.m_237115_("pooltable.menu.start"), b -> send(PoolTableBE.A_START, 0))
                .m_252987_(left + W - 146, top + H - 52, 140, 20).m_253136_());
        resetButton = m_142416_(Button.m_253074_(Component.m_237115_("pooltable.menu.reset"), b -> send(PoolTableBE.A_RESET, 0))
                .m_252987_(left + 6, top + H - 28, 140, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("pooltable.menu.close"), b -> m_7379_())
                .m_252987_(left + W - 146, top + H - 28, 140, 20).m_253136_());
        // Syncs labels and active flags before the first frame is drawn.
        refresh();
    }

    private void refresh() {
        PoolTableBE t = be();
        if (t == null) return;
        boolean me = f_96541_ != null && f_96541_.f_91074_ != null && t.pids.contains(f_96541_.f_91074_.m_20148_());
        var modes = PoolRules.Mode.values();
        for (int i = 0; i < modes.length; i++) {
            Component label = Component.m_237115_("pooltable.mode." + modes[i].id + ".short");
            boolean sel = t.mode() == modes[i];
            modeButtons[i].m_93666_(sel ? label.m_6881_().m_130944_(ChatFormatting.YELLOW, ChatFormatting.UNDERLINE) : label);
            // Mode buttons are disabled while a match is running.
            modeButtons[i].f_93623_ = !t.playing;
        }
        joinButton.m_93666_(Component.m_237115_(me ? "pooltable.menu.leave" : "pooltable.menu.join"));
        // Members can always leave; others can join only in the lobby while the roster is below
        // MAX_PLAYERS.
        joinButton.f_93623_ = me || (!t.playing && t.pids.size() < PoolRules.MAX_PLAYERS);
        // Start needs the lobby, membership and a valid player count.
        startButton.f_93623_ = !t.playing && me && t.validCount();
        startButton.m_93666_(Component.m_237115_(t.playing ? "pooltable.menu.playing" : "pooltable.menu.start"));
        resetButton.f_93623_ = true;
    }

    @Override
    public void m_86600_() { if (be() == null) m_7379_(); else refresh(); }

    @Override
    public boolean m_7043_() { return false; }

    private int nameColor(PoolTableBE t, int i, int n) {
        // Team 0 is cyan and any other team orange, but only when the mode counts as teams for n.
        if (t.mode().teams(n)) return t.rules.teamOf(i) == 0 ? 0x55FFFF : 0xFFAA55;
        return 0xFFFFFF;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        g.m_280509_(left, top, left + W, top + H, 0xE0151A20);
        g.m_280509_(left, top, left + W, top + 1, 0xFF3C8A5A);
        g.m_280509_(left, top + H - 1, left + W, top + H, 0xFF3C8A5A);

        g.m_280653_(f_96547_, f_96539_, left + W / 2, top + 8, 0xFFFFFF);

        PoolTableBE t = be();
        if (t != null) {
            PoolRules.Mode mode = t.mode();
            // Uses the same count rule as the HUD: the rules' player count during a match, the
            // roster size in the lobby.
            int n = t.playing ? Math.max(1, t.rules.players) : t.pids.size();
            // mode description (wrapped, up to 3 lines)
            Component desc = Component.m_237115_("pooltable.mode." + mode.id + ".desc").m_130940_(ChatFormatting.GRAY);
            List<FormattedCharSequence> lines = f_96547_.m_92923_(desc, W - 16);
            // At most 3 wrapped lines are drawn; the rest are dropped.
            for (int i = 0; i < lines.size() && i < 3; i++)
                g.m_280649_(f_96547_, lines.get(i), left + 8, top + 47 + i * 10, 0xAAAAAA, false);

            g.m_280614_(f_96547_, Component.m_237110_("pooltable.menu.players", t.pids.size(),
                    Component.m_237115_("pooltable.mode." + mode.id + ".count")), left + 8, top + 80, 0xFFFFFF, false);
            for (int i = 0; i < t.pids.size(); i++) {
                // Three rows per column, columns 148 px apart; the fifth player (i = 4) lands in
                // column 1, row 1.
                int col = i / 3, row = i % 3;
                boolean turn = t.playing && i == t.rules.turn;
                Component c = Component.m_237113_((turn ? "> " : "  ") + (i + 1) + ". " + t.pnames.get(i) + extra(t, i));
                g.m_280614_(f_96547_, c, left + 8 + col * 148, top + 92 + row * 11, turn ? 0xFFFF55 : nameColor(t, i, n), false);
            }

            Component status = status(t);
            g.m_280614_(f_96547_, status, left + 8, top + 130, 0xFFFFFF, false);
            // The warning shows only in a non-empty lobby whose count is not valid.
            if (!t.playing && !t.validCount() && !t.pids.isEmpty())
                g.m_280614_(f_96547_, Component.m_237110_("pooltable.menu.need", Component.m_237115_("pooltable.mode." + mode.id + ".count")),
                        left + 8, top + 141, 0xFF8080, false);
        }
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private String extra(PoolTableBE t, int i) {
        // In the lobby the team letter uses the roster size; during play it uses rules.players.
        if (!t.playing) { return t.mode().teams(t.pids.size()) ? " [" + (t.rules.teamOf(i) == 0 ? "A" : "B") + "]" : ""; }
        return switch (t.mode()) {
            case EIGHT -> { int tm = t.rules.teamOf(i); String s = t.mode().teams(t.rules.players) ? " [" + (tm == 0 ? "A" : "B") + "]" : "";
                // A negative group adds no suffix; otherwise the group name and its remaining ball
                // count follow.
                int gr = t.rules.group[tm]; yield gr < 0 ? s : s + " (" + Component.m_237115_(gr == 0 ? "pooltable.group.solids" : "pooltable.group.stripes").getString() + " " + t.ph.remaining(gr) + ")"; }
            case ROTATION -> " - " + t.rules.score[i];
            default -> "";
        };
    }

    private Component status(PoolTableBE t) {
        if (!t.playing) {
            if (t.pids.isEmpty()) return Component.m_237115_("pooltable.menu.free");
            return Component.m_237115_(t.validCount() ? "pooltable.menu.ready" : "pooltable.menu.waiting")
                    .m_130940_(t.validCount() ? ChatFormatting.GREEN : ChatFormatting.YELLOW);
        }
        if (t.mode() == PoolRules.Mode.SOLO)
            return Component.m_237110_("pooltable.menu.solo_status", t.rules.shots, t.rules.best > 0 ? Integer.toString(t.rules.best) : "-")
                    .m_130940_(ChatFormatting.GREEN);
        // Falls back to "?" when the turn index is past the end of the name list.
        return Component.m_237110_("pooltable.status.turn", t.rules.turn < t.pnames.size() ? t.pnames.get(t.rules.turn) : "?")
                .m_130940_(ChatFormatting.GREEN);
    }
}
