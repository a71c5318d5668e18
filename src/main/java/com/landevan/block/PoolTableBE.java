/*
 * Holds one pool table's ball simulation, match session and client animation state, and links
 * players, physics and rendering. On the server, menuAction and tryShoot change the session or
 * start a shot. serverTick then advances the physics each tick while balls move, collects potted
 * balls into the tray, plays impact sounds and sends compact position packets; once motion stops
 * it applies the rules outcome and does a full sync. On the client, clientReceive moves the
 * current snapshot into the previous one and starts drop animations for balls that have just left
 * the felt. The saved tag carries ball positions, seats, rules state, log, tray and an unfinished
 * shot's record, and the same tag is the client update payload.
 */
package com.landevan.block;

import com.landevan.game.PoolPhysics;
import com.landevan.game.PoolRules;
import com.landevan.net.PoolNet;
import com.landevan.net.PoolSyncPacket;
import com.landevan.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class PoolTableBE extends BlockEntity {

    /**
     * Heights in blocks above the table block's y; world() puts every felt point at FELT_Y.
     */
    public static final double FELT_Y = 0.875, SHELF_Y = 0.1875;
    // Retrieval tray placement in table coordinates: start v and spacing per slot.
    public static final double TRAY_U = 5.14, TRAY_V0 = -0.179, TRAY_DV = 0.2040714285714286;

    /**
     * One falling-ball animation: su,sv is where the ball left the felt and pu,pv is the pocket
     * centre chosen by startDrop, both in table coordinates, and start is the System.nanoTime
     * value at creation.
     */
    public static final class Drop {
        public final int ball; public final long start;
        public final double su, sv, pu, pv; public final int slot; // landing rank in the tray (cue: -1)
        public boolean landed = false, arrived = false;
        Drop(int b, long s, double su, double sv, double pu, double pv, int slot) {
            this.ball = b; this.start = s; this.su = su; this.sv = sv; this.pu = pu; this.pv = pv; this.slot = slot;
        }
    }

    /**
     * On the server this is the authoritative simulation; on the client its x, z and out arrays
     * are overwritten by each received snapshot and serve only to detect balls entering or leaving
     * play.
     */
    public final PoolPhysics ph = new PoolPhysics();
    /**
     * Shared by racking, rules.start and the random pitch jitter of impact sounds.
     */
    private final Random rnd = new Random();
    /**
     * Set by a successful tryShoot and cleared by serverTick on the first tick with no motion,
     * just before resolveShot. While it is set, menu actions and new shots are refused. It is
     * saved, so a shot interrupted by unloading is still judged after loading.
     */
    private boolean shotActive = false;

    // game/session state
    public final PoolRules rules = new PoolRules();
    /**
     * True between startMatch and a cancel, reset or ended outcome; false means free play, where
     * anyone may shoot and fouls are not judged.
     */
    public boolean playing = false;
    /**
     * pids and pnames are parallel: index i is seat i in both, rules.turn indexes them, and every
     * add, remove and clear below touches both lists together.
     */
    public final List<UUID> pids = new ArrayList<>();
    public final List<String> pnames = new ArrayList<>();
    /** Balls taken out of play for the current mode. */
    public int offMask = 0;
    /** Match log, oldest first. Synced, server truth. */
    public final List<Component> log = new ArrayList<>();
    /**
     * sendEvents drops the oldest entries beyond this count, and loading reads at most this many.
     */
    public static final int LOG_MAX = 4;
    /** Retrieval tray, pocket order. */
    public final List<Integer> tray = new ArrayList<>();
    /**
     * How many entries of ph.potted have already been copied into the tray; it is reset to 0
     * together with each shot start, rack and shot reset so the scan restarts at the head of the
     * list.
     */
    private int potSeen = 0;

    /** Falling-ball client animations (visual only; physics resolves server-side). */
    public final List<Drop> drops = new ArrayList<>();

    // ── Client-side interpolation ────────────────────────────────────────────
    // Previous (p) and current (c) snapshot positions.
    public final float[] px = new float[PoolPhysics.N], pz = new float[PoolPhysics.N], cx = new float[PoolPhysics.N], cz = new float[PoolPhysics.N];
    // Positions reset together with the snapshots on first load and on respot.
    public final float[] rx = new float[PoolPhysics.N], rz = new float[PoolPhysics.N];
    /**
     * One rotation per ball, indexed like the position arrays.
     */
    public final Quaternionf[] orient = new Quaternionf[PoolPhysics.N];
    /**
     * False until the first snapshot or load. While false, the next snapshot fills all position
     * arrays directly and starts no drop animations, since out flags differing from the defaults
     * are not real pots.
     */
    public boolean clientInit = false;
    /**
     * Time of the latest snapshot, the time base for interpolating between the previous and
     * current positions.
     */
    public long recvNanos = 0;
    public boolean clientMoving = false;

    /**
     * Action codes for menuAction; only A_MODE reads its argument, as a mode ordinal.
     */
    public static final int A_MODE = 0;
    public static final int A_JOIN = 1;
    public static final int A_LEAVE = 2;
    public static final int A_START = 3;
    public static final int A_RESET = 4;

    public PoolTableBE(BlockPos pos, BlockState state) {
        super(ModBlockEntities.POOL_TABLE.get(), pos, state);
    }

    // ── Geometry ─────────────────────────────────────────────────────────────

    public Direction facing() { return m_58900_().m_61143_(PoolTableBlock.FACING); }
    /** Table length axis in world space. */
    public Vec3 dirU() { Direction f = facing(); return new Vec3(f.m_122429_(), 0, f.m_122431_()); }
    /** Table width axis in world space (right-hand of facing). */
    public Vec3 dirV() { Direction f = facing().m_122427_(); return new Vec3(f.m_122429_(), 0, f.m_122431_()); }

    /**
     * Centre of the table's footprint at the block's y level: the block centre moved 2.5 along the
     * length axis and 1.5 along the width axis. Example: block at (10, 64, 20) with dirU (1,0,0)
     * and dirV (0,0,1) gives (13, 64, 22).
     */
    public Vec3 center() {
        Vec3 u = dirU(), v = dirV();
        double hu = 2.5, hv = 1.5;
        return new Vec3(f_58858_.m_123341_() + 0.5 + u.f_82479_ * hu + v.f_82479_ * hv,
                f_58858_.m_123342_(),
                f_58858_.m_123343_() + 0.5 + u.f_82481_ * hu + v.f_82481_ * hv);
    }

    /** Table-space (u,v) to world point on the felt. */
    public Vec3 world(double u, double v) {
        // Table point (2.5, 1.25) lands on center(), and other points are offset along dirU and
        // dirV from there. With the example above, (0, 0) maps to (10.5, 64.875, 19.75).
        Vec3 c = center(), du = dirU(), dv = dirV();
        double a = u - 2.5, b = v - 1.25;
        return new Vec3(c.f_82479_ + du.f_82479_ * a + dv.f_82479_ * b,
                f_58858_.m_123342_() + FELT_Y,
                c.f_82481_ + du.f_82481_ * a + dv.f_82481_ * b);
    }

    /** Dot product helpers: returns [du, dv] table coords of a horizontal world offset. */
    public double[] toTableDir(double wx, double wz) {
        // Projects a horizontal world vector onto the two unit table axes, giving the same vector
        // in table coordinates.
        Vec3 u = dirU(), v = dirV();
        return new double[]{ wx * u.f_82479_ + wz * u.f_82481_, wx * v.f_82479_ + wz * v.f_82481_ };
    }

    /** Horizontal distance from a point to the table rectangle (0 inside). */
    public double distanceTo(Vec3 p) {
        // The table is treated as a rectangle of half-extents 3 along u and 2 along v around
        // center().
        Vec3 c = center();
        double[] d = toTableDir(p.f_82479_ - c.f_82479_, p.f_82481_ - c.f_82481_);
        // Subtracting the half-extents and clamping at zero measures only the overshoot. Example:
        // an offset of (4, 1) in table axes gives du 1 and dv 0, so a distance of 1.
        double du = Math.max(0, Math.abs(d[0]) - 3.0);
        double dv = Math.max(0, Math.abs(d[1]) - 2.0);
        // Points too far above or below the table count as out of reach.
        if (Math.abs(p.f_82480_ - (f_58858_.m_123342_() + 1.0)) > 2.6) return 99;
        return Math.hypot(du, dv);
    }

    /** Nearest pool table BE within reach of a point, or null. */
    public static PoolTableBE findNear(Level level, Vec3 p, double reach) {
        // bd starts at reach, so only tables within reach qualify; the <= comparison makes a later
        // table at equal distance win, in scan order.
        PoolTableBE best = null; double bd = reach;
        BlockPos o = BlockPos.m_274446_(p);
        int r = (int) Math.ceil(reach) + PoolTableBlock.NU; // the master cell may lie a table length away
        // The search covers a square of side 2r+1 in x and z and six layers in y around the
        // point's block, from three below to two above.
        for (int dx = -r; dx <= r; dx++) for (int dy = -3; dy <= 2; dy++) for (int dz = -r; dz <= r; dz++) {
            BlockEntity be = level.m_7702_(o.m_7918_(dx, dy, dz));
            if (be instanceof PoolTableBE t) {
                double d = t.distanceTo(p);
                if (d <= bd) { bd = d; best = t; }
            }
        }
        return best;
    }

    // ── Game flow ────────────────────────────────────────────────────────────

    public PoolRules.Mode mode() { return rules.mode; }
    /**
     * The mode alone decides which seat counts may start a match.
     */
    public boolean validCount() { return rules.mode.accepts(pids.size()); }
    /**
     * Null in free play, and also when turn points past the seated players.
     */
    public UUID currentPlayer() { return playing && rules.turn < pids.size() ? pids.get(rules.turn) : null; }

    /**
     * Does nothing off the server. Messages go only to players whose squared distance from the
     * table centre is under 576, that is within 24 blocks; actionBar selects the same send form
     * that tell uses, otherwise the other form.
     */
    private void broadcast(Component c, boolean actionBar) {
        if (!(f_58857_ instanceof ServerLevel sl)) return;
        Vec3 ctr = center();
        for (ServerPlayer p : sl.m_6907_()) {
            if (p.m_20275_(ctr.f_82479_, ctr.f_82480_, ctr.f_82481_) < 24 * 24) {
                if (actionBar) p.m_5661_(c, true);
                else p.m_213846_(c);
            }
        }
    }
    /**
     * An index outside the seat list shows as "?" rather than failing.
     */
    private Component name(int i) { return Component.m_237113_(i >= 0 && i < pnames.size() ? pnames.get(i) : "?").m_130940_(ChatFormatting.YELLOW); }

    /**
     * Yields an empty component when no seated player belongs to team t.
     */
    private Component teamName(int t) {
        // Players of team t, joined with " + ".
        MutableComponent c = Component.m_237119_();
        boolean first = true;
        for (int i = 0; i < pnames.size(); i++) if (rules.teamOf(i) == t) {
            if (!first) c.m_7220_(Component.m_237113_(" + ").m_130940_(ChatFormatting.GRAY));
            c.m_7220_(name(i)); first = false;
        }
        return c;
    }
    private Component groupName(int g) {
        return Component.m_237115_(g == 0 ? "pooltable.group.solids" : "pooltable.group.stripes").m_130940_(ChatFormatting.AQUA);
    }

    /**
     * Turns the rules' typed message arguments into styled text: players and teams by seat names,
     * groups by translation key, numbers in white; any other object falls back to its string form.
     */
    private Component arg(Object a) {
        if (a instanceof PoolRules.P p) return name(p.i());
        if (a instanceof PoolRules.T t) return teamName(t.i());
        if (a instanceof PoolRules.G g) return groupName(g.g());
        if (a instanceof PoolRules.N n) return Component.m_237113_(Integer.toString(n.n())).m_130940_(ChatFormatting.WHITE);
        if (a instanceof PoolRules.Key k) return Component.m_237115_(k.k());
        return Component.m_237113_(String.valueOf(a));
    }

    /**
     * Each rules event becomes one translated, coloured message that is broadcast and, unless it
     * is a turn, extra-shot or break announcement, appended to the log.
     */
    private void sendEvents(List<PoolRules.Ev> events) {
        for (PoolRules.Ev e : events) {
            Object[] args = new Object[e.args.length];
            for (int i = 0; i < args.length; i++) args[i] = arg(e.args[i]);
            // Any style other than GOOD, GOLD or BAD is shown in gray.
            ChatFormatting col = switch (e.style) {
                case PoolRules.GOOD -> ChatFormatting.GREEN; case PoolRules.GOLD -> ChatFormatting.GOLD;
                case PoolRules.BAD -> ChatFormatting.RED; default -> ChatFormatting.GRAY;
            };
            Component msg = Component.m_237110_(e.key, args).m_130940_(col);
            broadcast(msg, e.bar);
            // Turn, extra-shot and break announcements stay out of the log.
            if (!e.key.equals("pooltable.msg.turn") && !e.key.equals("pooltable.msg.again")
                    && !e.key.equals("pooltable.msg.break")) {
                // Trimming from the front keeps the newest LOG_MAX entries in oldest-first order.
                log.add(msg);
                while (log.size() > LOG_MAX) log.remove(0);
            }
        }
    }

    /**
     * Sends to one player only, not to everyone near the table.
     */
    private static void tell(ServerPlayer p, String key, ChatFormatting col) {
        p.m_5661_(Component.m_237115_(key).m_130940_(col), true);
    }

    // Allowed with no match running, for a seated player, or when a seated player is offline.
    private boolean canManage(ServerPlayer p) {
        // Example: with a match running and a seated player offline, any player may manage the
        // table, so an abandoned match can still be reset.
        if (!playing || pids.contains(p.m_20148_())) return true; // seated / no match
        if (f_58857_ instanceof ServerLevel sl) for (UUID id : pids)
            if (sl.m_7654_().m_6846_().m_11259_(id) == null) return true; // an absent seat
        return false;
    }

    /**
     * Every action is refused while a shot is active or balls still move, so seats and mode never
     * change in the middle of a shot. idx is -1 for a player without a seat.
     */
    public void menuAction(ServerPlayer p, int action, int arg) {
        if (shotActive || ph.moving()) { tell(p, "pooltable.msg.busy", ChatFormatting.RED); return; }
        int idx = pids.indexOf(p.m_20148_());
        switch (action) {
            // The argument goes straight to Mode.byOrdinal; mode changes are refused during a
            // match.
            case A_MODE -> {
                if (playing) tell(p, "pooltable.msg.in_progress", ChatFormatting.RED);
                else { rules.mode = PoolRules.Mode.byOrdinal(arg); sync(); }
            }
            case A_JOIN -> {
                if (playing) tell(p, "pooltable.msg.in_progress", ChatFormatting.RED);
                else if (idx < 0) {
                    // Joining is refused during a match, once MAX_PLAYERS seats are filled, and
                    // silently when the player already has a seat.
                    if (pids.size() >= PoolRules.MAX_PLAYERS) tell(p, "pooltable.msg.full", ChatFormatting.RED);
                    else {
                        pids.add(p.m_20148_()); pnames.add(p.m_7755_().getString());
                        // The new player's index is the last seat, and the second argument is the
                        // seat count after joining.
                        broadcast(Component.m_237110_("pooltable.msg.joined", name(pids.size() - 1), pids.size())
                                .m_130940_(ChatFormatting.GREEN), false);
                        sync();
                    }
                }
            }
            // A non-seated player's leave does nothing. During a match, one leave cancels the
            // whole match and frees every seat; before a match, only this seat is removed, from
            // both lists at the same index.
            case A_LEAVE -> {
                if (idx < 0) return;
                if (playing) {
                    broadcast(Component.m_237110_("pooltable.msg.cancelled", name(idx)).m_130940_(ChatFormatting.GRAY), false);
                    playing = false; pids.clear(); pnames.clear(); rules.turn = 0;
                } else { pids.remove(idx); pnames.remove(idx); }
                sync();
            }
            // Starting needs no running match, a seat for the requesting player and a seat count
            // the mode accepts.
            case A_START -> {
                if (playing) return;
                if (idx < 0) tell(p, "pooltable.msg.join_first", ChatFormatting.RED);
                else if (!validCount()) tell(p, "pooltable.msg.bad_count", ChatFormatting.RED);
                else startMatch();
            }
            // A reset also ends any match and frees all seats; the message is broadcast after the
            // reset so it is not cleared with the log.
            case A_RESET -> {
                if (!canManage(p)) { tell(p, "pooltable.msg.in_progress", ChatFormatting.RED); return; }
                resetTable();
                broadcast(Component.m_237110_("pooltable.msg.reset", p.m_7755_()).m_130940_(ChatFormatting.GRAY), false);
            }
            default -> {}
        }
    }

    /**
     * A new rack empties the tray and restarts the potted scan.
     */
    private void rackBalls() {
        ph.rack(rnd);
        tray.clear(); potSeen = 0;
    }

    private void resetShot() {
        ph.resetShot();
        potSeen = 0;
    }

    /**
     * Restores a fresh rack and an empty session; group -1 means no group assigned, the same
     * default loading uses. The selected mode is kept.
     */
    public void resetTable() {
        rackBalls();
        offMask = 0; pids.clear(); pnames.clear(); playing = false;
        rules.turn = 0; rules.group[0] = rules.group[1] = -1;
        rules.shots = 0; log.clear(); shotActive = false;
        sync();
    }

    /**
     * rules.start gets the physics and the random source, so setting up the balls is left to the
     * rules. The log is cleared before the start events are sent so they appear in the synced log.
     */
    private void startMatch() {
        PoolRules.Outcome o = rules.start(ph, rnd, pids.size());
        log.clear(); tray.clear(); potSeen = 0;
        offMask = PoolRules.offMask(rules.mode); playing = true;
        shotActive = false;
        sendEvents(o.events);
        sync();
    }

    // ── Shooting ─────────────────────────────────────────────────────────────

    public boolean tryShoot(ServerPlayer p, double power) {
        // Returns false while any shot is unresolved. In free play any player may shoot; during a
        // match only the player whose seat equals rules.turn.
        if (shotActive || ph.moving()) return false;
        if (playing) {
            int idx = pids.indexOf(p.m_20148_());
            if (idx < 0) { tell(p, "pooltable.msg.in_progress", ChatFormatting.RED); return false; }
            if (idx != rules.turn) { tell(p, "pooltable.msg.not_your_turn", ChatFormatting.RED); return false; }
        }
        if (ph.out[0]) ph.respotCue(); // a potted cue ball is put back before the shot
        Vec3 look = p.m_20154_();
        // A look straight up or down projects to almost nothing and is rejected by the length
        // check below.
        double[] d = toTableDir(look.f_82479_, look.f_82481_);
        double len = Math.hypot(d[0], d[1]);
        if (len < 1e-4) return false;
        double angle = Math.atan2(d[1], d[0]);
        // Power is clamped to [0,1] and mapped onto speeds 1.2 to 12.0 on a curve that keeps low
        // power fine-grained. Example: power 0.5 gives 1.2 + 10.8 * 0.42, about 5.74. The sound
        // below uses the unclamped power.
        double speed = 1.2 + 10.8 * Math.pow(clamp01(power), 1.25);
        ph.shoot(angle, speed);
        potSeen = 0; shotActive = true;
        if (f_58857_ != null) {
            // The cue sound plays at the cue ball's position, after shoot has been called.
            Vec3 w = world(ph.x[0], ph.z[0]);
            f_58857_.m_6263_(null, w.f_82479_, w.f_82480_, w.f_82481_, SoundEvents.f_244426_, SoundSource.BLOCKS, 0.4f + 0.6f * (float) power, 0.7f + 0.4f * (float) power);
        }
        return true;
    }

    private static double clamp01(double v) { return Math.max(0.0, Math.min(1.0, v)); }

    // ── Server tick ──────────────────────────────────────────────────────────

    public void serverTick() {
        // While balls move, each tick steps the physics once and returns early, so resolution
        // waits for the first tick with no motion.
        if (ph.moving()) {
            ph.tick();
            // Newly potted balls other than the cue ball join the tray in pocket order; contains()
            // keeps a ball from appearing twice.
            while (potSeen < ph.potted.size()) {
                int b = ph.potted.get(potSeen++);
                if (b != 0 && !tray.contains(b)) tray.add(b);
            }
            playImpacts();
            sendMoveSync();
            return;
        }
        // Clearing the flag first makes resolution run exactly once per shot. A last position
        // packet then carries the stopped state before the full sync.
        if (shotActive) {
            shotActive = false;
            resolveShot();
            sendMoveSync();
            sync();
        }
    }

    /** Positional impact sounds, heard from the table. */
    private void playImpacts() {
        // Impacts are cleared on every call, even when nothing plays, so old hits never pile up
        // into later ticks.
        if (f_58857_ == null || ph.impacts.isEmpty()) { ph.impacts.clear(); return; }
        // Only the three strongest hits play; pocket hits (type 2) sort first.
        List<double[]> list = new ArrayList<>(ph.impacts); ph.impacts.clear();
        // Sorted strongest first, with 100 added to pocket hits. Example: a pocket hit of strength
        // 0.5 ranks as 100.5 and beats a ball clack of strength 6.
        list.sort((a, b) -> Double.compare(b[3] + (b[0] == 2 ? 100 : 0), a[3] + (a[0] == 2 ? 100 : 0)));
        for (int i = 0; i < Math.min(3, list.size()); i++) {
            double[] im = list.get(i);
            Vec3 w = world(im[1], im[2]);
            // Volume scales with hit strength, with a floor so quiet hits stay audible.
            float vol = (float) Math.max(0.15, Math.min(1.0, 0.2 + im[3] / 8.0));
            SoundEvent s; float pitch;
            if (im[0] == 0) { s = SoundEvents.f_144245_; pitch = 1.7f + rnd.nextFloat() * 0.3f; }   // ball clack
            else if (im[0] == 1) { s = SoundEvents.f_12634_; pitch = 1.1f + rnd.nextFloat() * 0.2f; } // cushion knock
            else { s = SoundEvents.f_11747_; pitch = 1.5f; vol = 0.7f; }                                     // pocket
            f_58857_.m_6263_(null, w.f_82479_, w.f_82480_, w.f_82481_, s, SoundSource.BLOCKS, vol, pitch);
        }
    }

    /**
     * In free play, a potted cue ball is simply put back with no penalty, and a table with no
     * in-play balls left gets the "clean" message.
     */
    private void resolveShot() {
        if (!playing) {
            if (ph.potted.contains(0)) {
                ph.respotCue();
                broadcast(Component.m_237115_("pooltable.msg.scratch_free").m_130940_(ChatFormatting.GRAY), true);
            }
            boolean any = false;
            // Counts balls 1 to N-1 that are still on the felt and not excluded by offMask.
            for (int b = 1; b < PoolPhysics.N; b++) any |= !ph.out[b] && (offMask & (1 << b)) == 0;
            if (!any) broadcast(Component.m_237115_("pooltable.msg.clean").m_130940_(ChatFormatting.GOLD), false);
            resetShot();
            return;
        }
        // During a match the rules decide respots, cue scratch, re-rack, events and end; respotted
        // balls also leave the tray.
        PoolRules.Outcome o = rules.resolve(ph);
        for (int b : o.respot) { ph.respotBall(b); tray.remove(Integer.valueOf(b)); }
        if (o.cueScratch) ph.respotCue();
        if (o.rerack) rackBalls();
        sendEvents(o.events);
        // A finished match keeps its seats and returns the turn to seat 0.
        if (o.ended) { playing = false; rules.turn = 0; }
        resetShot();
    }

    // ── Sync ─────────────────────────────────────────────────────────────────

    public void sync() {
        // Called after every change to session state that clients must see; the second step runs
        // only when a level exists and is not the client side.
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
    }

    /**
     * Sent each tick while balls move: positions narrowed to float and an int mask with bit i set
     * when ball i is out.
     */
    private void sendMoveSync() {
        if (!(f_58857_ instanceof ServerLevel sl)) return;
        float[] x = new float[PoolPhysics.N], z = new float[PoolPhysics.N];
        int mask = 0;
        for (int i = 0; i < PoolPhysics.N; i++) {
            x[i] = (float) ph.x[i]; z[i] = (float) ph.z[i];
            if (ph.out[i]) mask |= 1 << i;
        }
        PoolNet.sendToTracking(sl, f_58858_, new PoolSyncPacket(f_58858_, x, z, mask, ph.moving()));
    }

    public void clientReceive(float[] x, float[] z, int mask, boolean moving) {
        boolean hadInit = clientInit;
        // The first snapshot fills the previous, current and reset arrays at once; after that, the
        // old current snapshot becomes the previous one.
        if (!clientInit) { clientLoadFrom(x, z); clientInit = true; }
        else { System.arraycopy(cx, 0, px, 0, PoolPhysics.N); System.arraycopy(cz, 0, pz, 0, PoolPhysics.N); }
        System.arraycopy(x, 0, cx, 0, PoolPhysics.N); System.arraycopy(z, 0, cz, 0, PoolPhysics.N);
        // A ball that newly leaves the felt starts its pocket-drop animation.
        for (int i = 0; i < PoolPhysics.N; i++) {
            boolean now = (mask & (1 << i)) != 0;
            // hadInit stops the first snapshot from starting animations; only a change from on the
            // felt to out counts as a pot.
            if (hadInit && !ph.out[i] && now) startDrop(i, x[i], z[i]);
            // Respot/reset clears the interpolation window (otherwise it lerps
            // from the potting spot back across the felt).
            if (ph.out[i] && !now) { px[i] = rx[i] = x[i]; pz[i] = rz[i] = z[i]; int ball = i; drops.removeIf(d -> d.ball == ball); }
            // The physics arrays keep the latest state so the next snapshot can be compared
            // against it.
            ph.out[i] = now; ph.x[i] = x[i]; ph.z[i] = z[i];
        }
        recvNanos = System.nanoTime(); clientMoving = moving;
    }

    /**
     * Example: a ball leaving at (4.9, 0.1) falls to whichever entry of POCKETS is nearest to it,
     * the first pocket winning ties.
     */
    private void startDrop(int ball, double u, double v) {
        // The ball falls into the pocket nearest to where it left the felt.
        double[] best = PoolPhysics.POCKETS[0]; double bd = Double.MAX_VALUE;
        for (double[] p : PoolPhysics.POCKETS) {
            double d = Math.hypot(p[0] - u, p[1] - v);
            if (d < bd) { bd = d; best = p; }
        }
        // The cue ball gets slot -1; any other ball is added to the client's tray if missing, so
        // its slot is its place in pocket order.
        int slot = -1;
        if (ball != 0) {
            if (!tray.contains(ball)) tray.add(ball);
            slot = tray.indexOf(ball);
        }
        // Any earlier drop of the same ball is replaced, so at most one animation exists per ball.
        drops.removeIf(d -> d.ball == ball); drops.add(new Drop(ball, System.nanoTime(), u, v, best[0], best[1], slot));
    }

    private void clientLoadFrom(float[] x, float[] z) {
        for (int i = 0; i < PoolPhysics.N; i++) {
            px[i] = cx[i] = rx[i] = x[i]; pz[i] = cz[i] = rz[i] = z[i];
        }
    }

    // ── NBT / networking ─────────────────────────────────────────────────────

    @Override
    protected void m_183515_(CompoundTag tag) {
        // Writes ball positions as double lists plus an out bitmask, the seat and name lists in
        // parallel, the rules state, the log in serialized text form, the tray in pocket order and
        // the current shot's record.
        super.m_183515_(tag);
        ListTag xs = new ListTag(), zs = new ListTag();
        int mask = 0;
        for (int i = 0; i < PoolPhysics.N; i++) {
            xs.add(DoubleTag.m_128500_(ph.x[i])); zs.add(DoubleTag.m_128500_(ph.z[i]));
            if (ph.out[i]) mask |= 1 << i;
        }
        tag.m_128365_("bx", xs); tag.m_128365_("bz", zs); tag.m_128405_("out", mask);
        ListTag ids = new ListTag(), names = new ListTag();
        for (int i = 0; i < pids.size(); i++) { ids.add(StringTag.m_129297_(pids.get(i).toString())); names.add(StringTag.m_129297_(pnames.get(i))); }
        tag.m_128365_("pids", ids); tag.m_128365_("pnames", names);
        tag.m_128405_("turn", rules.turn); tag.m_128405_("g0", rules.group[0]); tag.m_128405_("g1", rules.group[1]);
        tag.m_128405_("shots", rules.shots); tag.m_128405_("mode", rules.mode.ordinal()); tag.m_128379_("playing", playing);
        // The scores array is cloned into the tag.
        tag.m_128405_("np", rules.players); tag.m_128385_("scores", rules.score.clone()); tag.m_128405_("best", rules.best);
        tag.m_128405_("off", offMask);
        ListTag lg = new ListTag();
        for (Component c : log) lg.add(StringTag.m_129297_(Component.Serializer.m_130703_(c)));
        tag.m_128365_("log", lg);
        int[] tr = new int[tray.size()];
        for (int i = 0; i < tr.length; i++) tr[i] = tray.get(i);
        tag.m_128385_("tray", tr);
        // A shot still rolling is judged after loading, from its record so far.
        int[] pt = new int[ph.potted.size()];
        for (int i = 0; i < pt.length; i++) pt[i] = ph.potted.get(i);
        // firstContact and the potted list let resolveShot judge a shot that was still rolling
        // when saved.
        tag.m_128379_("active", shotActive); tag.m_128405_("fc", ph.firstContact); tag.m_128385_("potted", pt);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        // Loading does not trust the tag: each section is clamped, defaulted or dropped on its
        // own.
        super.m_142466_(tag);
        // NBT type 9 is a list, 6 a double and 8 a string; without a ball list the current
        // positions are kept.
        if (tag.m_128425_("bx", 9)) {
            ListTag xs = tag.m_128437_("bx", 6), zs = tag.m_128437_("bz", 6);
            int mask = tag.m_128451_("out");
            for (int i = 0; i < PoolPhysics.N && i < xs.size(); i++) {
                // Velocities are zeroed, since only positions are stored.
                ph.x[i] = xs.m_128772_(i); ph.z[i] = zs.m_128772_(i); ph.vx[i] = ph.vz[i] = 0;
                ph.out[i] = (mask & (1 << i)) != 0;
            }
        }
        pids.clear(); pnames.clear();
        ListTag ids = tag.m_128437_("pids", 8), names = tag.m_128437_("pnames", 8);
        // Pairs are read up to the shorter list, and a bad UUID skips both entries so the two
        // lists stay aligned.
        for (int i = 0; i < ids.size() && i < names.size(); i++) {
            try { pids.add(UUID.fromString(ids.m_128778_(i))); pnames.add(names.m_128778_(i)); } catch (IllegalArgumentException ignored) {}
        }
        // A tag without a mode falls back to eight-ball.
        rules.mode = PoolRules.Mode.byOrdinal(tag.m_128441_("mode") ? tag.m_128451_("mode") : PoolRules.Mode.EIGHT.ordinal());
        playing = tag.m_128471_("playing");
        rules.players = tag.m_128441_("np") ? tag.m_128451_("np") : pids.size();
        // The turn is clamped to [0, MAX_PLAYERS-1]; a turn past the seated players is handled
        // below.
        rules.turn = Math.max(0, Math.min(PoolRules.MAX_PLAYERS - 1, tag.m_128451_("turn")));
        // A missing group means none assigned, as after a reset.
        rules.group[0] = tag.m_128441_("g0") ? tag.m_128451_("g0") : -1;
        rules.group[1] = tag.m_128441_("g1") ? tag.m_128451_("g1") : -1;
        rules.shots = tag.m_128451_("shots"); rules.best = tag.m_128451_("best");
        offMask = tag.m_128451_("off");
        log.clear();
        ListTag lg = tag.m_128437_("log", 8);
        for (int i = 0; i < lg.size() && i < LOG_MAX; i++) {
            try { Component c = Component.Serializer.m_130701_(lg.m_128778_(i)); if (c != null) log.add(c); } catch (RuntimeException ignored) {}
        }
        // Saved scores fill the array from the start; extra entries are ignored and missing ones
        // stay 0.
        int[] sc = tag.m_128465_("scores"); Arrays.fill(rules.score, 0);
        for (int i = 0; i < sc.length && i < rules.score.length; i++) rules.score[i] = sc[i];
        // A match with no seats, or with a turn past the last seat, cannot continue and is turned
        // back into free play.
        if (playing && (pids.isEmpty() || rules.turn >= pids.size())) { playing = false; rules.turn = 0; }
        tray.clear();
        // Only valid, non-cue, distinct ball numbers survive, in their saved order.
        for (int b : tag.m_128465_("tray")) if (b > 0 && b < PoolPhysics.N && !tray.contains(b)) tray.add(b);
        // Every potted ball that is still in play appears in the tray exactly once.
        for (int b = 1; b < PoolPhysics.N; b++) if (ph.out[b] && !tray.contains(b) && (offMask & (1 << b)) == 0) tray.add(b);
        // The restored potted list is rescanned from the start; the contains() check stops
        // duplicates in the tray.
        potSeen = 0;
        // A missing first-contact value becomes -1.
        shotActive = tag.m_128471_("active"); ph.firstContact = tag.m_128441_("fc") ? tag.m_128451_("fc") : -1;
        ph.potted.clear(); for (int b : tag.m_128465_("potted")) ph.potted.add(b);
        // On the client (or with no level yet) the interpolation state starts at the loaded positions.
        if (f_58857_ == null || f_58857_.f_46443_) {
            // This check sees no level at all during early loading, so the interpolation state is
            // seeded there as well.
            float[] x = new float[PoolPhysics.N], z = new float[PoolPhysics.N];
            for (int i = 0; i < PoolPhysics.N; i++) {
                x[i] = (float) ph.x[i]; z[i] = (float) ph.z[i];
            }
            // Setting clientInit here means the next snapshot interpolates from the loaded state
            // instead of reloading it.
            clientLoadFrom(x, z); clientInit = true; recvNanos = System.nanoTime(); clientMoving = false;
        }
    }

    @Override
    public CompoundTag m_5995_() { CompoundTag t = new CompoundTag(); m_183515_(t); return t; }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() { return ClientboundBlockEntityDataPacket.m_195640_(this); }

    @Override
    public AABB getRenderBoundingBox() {
        return new AABB(f_58858_).m_82377_(7.5, 2.0, 7.5);
    }
}
