package com.landevan.game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 2D pool physics for one table of L x W.
 * Ball 0 is the cue. Balls 1-7 are group "solids", 9-15 group "stripes", 8 is the eight ball.
 */
public final class PoolPhysics {

    // ------------------------------------------------------------------ constants
    public static final double L = 5.0;            // table length (x)
    public static final double W = 2.5;            // table width  (z)
    public static final double R = 0.09;           // ball radius
    public static final int    N = 16;             // number of balls

    /** 6 pockets: positions + capture radius. */
    public static final double[][] POCKETS = {
            { 0,   0,    PoolPhysics.CORNER_CAPTURE },  // top-left
            { L,   0,    PoolPhysics.CORNER_CAPTURE },  // top-right
            { 0,   W,    PoolPhysics.CORNER_CAPTURE },  // bottom-left
            { L,   W,    PoolPhysics.CORNER_CAPTURE },  // bottom-right
            { L/2, -0.03, PoolPhysics.SIDE_CAPTURE }, // side (top)
            { L/2, W+0.03, PoolPhysics.SIDE_CAPTURE }// side (bottom)
    };

    // cushion gaps the pockets sit in
    private static final double CORNER_MOUTH = 0.20;  // distance from a corner without cushion
    private static final double SIDE_MOUTH   = 0.16;  // half-width of the gap at a side pocket
    /**
     * POCKETS reads these two through the class name because it is declared above them; as
     * compile-time constants they already hold their values when POCKETS is built.
     */
    public  static final double CORNER_CAPTURE = 0.18;
    public  static final double SIDE_CAPTURE   = 0.155;

    public static final double MAX_SPEED = 12.0;

    // ------------------------------------------------------------------ state
    public final double[] x = new double[N];
    public final double[] z = new double[N];
    public final double[] vx = new double[N];
    public final double[] vz = new double[N];
    public final boolean[] out = new boolean[N];

    // ---- per-shot record, filled while the balls roll ----
    public int firstContact = -1;                       // first ball the cue hits, -1 = none
    public final List<Integer> potted = new ArrayList<>();
    /** {type, x, z, speed}: type 0=ball-ball, 1=cushion, 2=pocket */
    public final List<double[]> impacts = new ArrayList<>();

    public PoolPhysics() {
        rack(new Random());
    }

    // --------------------------------------------------------------- racking
    private void clearTable() {
        for (int i = 0; i < N; i++) { vx[i] = 0; vz[i] = 0; out[i] = false; }
        resetShot();
    }

    /** 8-ball rack: 8 in the centre, a solid and a stripe in the back corners, the rest random. */
    public void rack(Random rnd) {
        clearTable();
        List<Integer> picks = new ArrayList<>();
        for (int i = 1; i < N; i++) if (i != 8) picks.add(i);
        Collections.shuffle(picks, rnd);

        // the solid / stripe that go to the back corners
        int backSolid = -1, backStripe = -1;
        for (int b : picks) {
            if (b < 8 && backSolid < 0)  backSolid  = b;
            if (b > 8 && backStripe < 0) backStripe = b;
        }
        // Removal by value, not by index, hence Integer.valueOf.
        picks.remove(Integer.valueOf(backSolid));
        picks.remove(Integer.valueOf(backStripe));

        // which back corner takes the solid
        boolean cornerSolid = rnd.nextBoolean();

        int[] tri = new int[15];
        int pi = 0;
        for (int slot = 0; slot < 15; slot++) {
            // With rows 1-5, slot 4 is the middle of the third row and slots 10 and 14 are the
            // ends of the back row. The 12 remaining picks fill exactly the other 12 slots.
            if (slot == 4)       tri[slot] = 8;                                // the 8 in the centre
            else if (slot == 10) tri[slot] = cornerSolid ? backSolid : backStripe;
            else if (slot == 14) tri[slot] = cornerSolid ? backStripe : backSolid;
            else                 tri[slot] = picks.get(pi++);
        }
        placeRows(tri, new int[]{ 1, 2, 3, 4, 5 });
        placeCue();
    }

    /** Continuous rotation: 1 at the apex, a mixed tail, and 2/3 in the two back corners. */
    public void rackRotation(Random rnd) {
        clearTable();
        List<Integer> r = new ArrayList<>();
        for (int i = 4; i < N; i++) r.add(i);
        Collections.shuffle(r, rnd);
        int[] tri = new int[15];
        int pi = 0;
        boolean sw = rnd.nextBoolean();
        for (int s = 0; s < 15; s++) {
            if (s == 0)       tri[s] = 1;
            else if (s == 10) tri[s] = sw ? 2 : 3;
            else if (s == 14) tri[s] = sw ? 3 : 2;
            else              tri[s] = r.get(pi++);
        }
        placeRows(tri, new int[]{ 1, 2, 3, 4, 5 });
        placeCue();
    }

    /** 9-ball diamond: 1 apex, 9 centre, a random mixed tail. */
    public void rackNine(Random rnd) {
        clearTable();
        List<Integer> r = new ArrayList<>();
        for (int i = 2; i <= 8; i++) r.add(i);
        Collections.shuffle(r, rnd);
        int[] tri = new int[9];
        int pi = 0;
        for (int s = 0; s < 9; s++) {
            if (s == 0)      tri[s] = 1;
            else if (s == 4) tri[s] = 9;
            else             tri[s] = r.get(pi++);
        }
        // With rows 1,2,3,2,1, slot 4 is the centre of the diamond. Balls 2-8 fill the 7 free
        // slots.
        placeRows(tri, new int[]{ 1, 2, 3, 2, 1 });
        // Balls 10-15 are not placed and keep their old coordinates while out.
        for (int b = 10; b < N; b++) out[b] = true;       // only 1..9 in play
        placeCue();
    }

    private void placeRows(int[] tri, int[] rows) {
        double footU = L * 0.75;                        // foot spot, front of the triangle
        // Hex packing: sqrt(3)*R plus a 0.002 gap gives 0.1579 between rows. Across a row, balls
        // sit 0.183 apart, centred on W/2.
        double dRow = Math.sqrt(3) * R + 0.002;
        int slot = 0;
        for (int row = 0; row < rows.length; row++) {
            for (int j = 0; j < rows[row]; j++) {
                int ball = tri[slot++];
                x[ball] = footU + row * dRow;
                z[ball] = W / 2 + (j - (rows[row] - 1) / 2.0) * (2 * R + 0.003);
            }
        }
    }

    private void placeCue() {
        x[0] = L / 4.0; z[0] = W / 2.0;
    }

    /**
     * Spots a potted ball back onto the table. Tries the foot spot outward, clear of the
     * other balls.
     */
    public void respotBall(int ball) {
        double fu = L * 0.75;
        for (int k = 0; k < 60; k++) {
            double tx = fu + k * 0.05;
            // Tries the centre line moving toward the foot rail, then points alternating either
            // side of it. If no candidate is free, the ball keeps its current coordinates but is
            // still put back in play.
            if (free(tx, W / 2, ball)) { x[ball] = tx; z[ball] = W / 2; break; }
            double alt = fu + (k / 2) * 0.05;
            double tz = W / 2 + ((k % 2 == 0) ? 1 : -1) * (k / 2) * 0.05;
            if (free(alt, tz, ball)) { x[ball] = alt; z[ball] = tz; break; }
        }
        vx[ball] = 0; vz[ball] = 0; out[ball] = false;
    }

    /** Clears the first-contact, pocketed and impact record for the next shot. */
    public void resetShot() { firstContact = -1; potted.clear(); impacts.clear(); }

    // --------------------------------------------------------------- respot
    public void respotCue() {
        // first free spot around the head spot, alternating sides and moving back
        double ux = 1.25, uz = 1.25;
        // 1.25, 1.25 match L/4 and W/2 only for the current table size. If all 40 candidates are
        // taken, the cue stays where it was but is back in play.
        for (int k = 0; k < 40; k++) {
            double tx = ux - ((k % 2 == 0) ? 1 : 0) * (k / 2) * 0.01;
            double tz = uz + ((k % 4 < 2) ? 1 : -1) * (k / 4) * 2 * R;
            if (free(tx, tz)) { x[0] = tx; z[0] = tz; break; }
            double bx = ux - (k / 4) * 0.09;
            if (free(bx, uz)) { x[0] = bx; z[0] = uz; break; }
        }
        vx[0] = 0; vz[0] = 0; out[0] = false;
    }

    private boolean free(double px, double pz) { return free(px, pz, 0); }
    private boolean free(double px, double pz, int self) {
        // Centres must stay at least R inside every rail.
        if (px < R || px > L - R || pz < R || pz > W - R) return false;
        // The cue is skipped for cue checks and the ball itself for respots; potted balls never
        // block.
        for (int i = (self == 0) ? 1 : 0; i < N; i++) {
            if (i == self || out[i]) continue;
            if (Math.hypot(x[i] - px, z[i] - pz) < 2 * R + 0.002) return false;
        }
        return true;
    }

    // --------------------------------------------------------------- shoot
    public void shoot(double angle, double speed) {
        resetShot();
        // Only the upper bound is capped.
        speed = Math.min(speed, MAX_SPEED);
        vx[0] = Math.cos(angle) * speed;
        vz[0] = Math.sin(angle) * speed;
    }

    public boolean moving() {
        for (int i = 0; i < N; i++) {
            if (out[i]) continue;
            if (vx[i] != 0 || vz[i] != 0) return true;
        }
        return false;
    }

    // ------------------------------------------------------------------ step
    private static final double FRICTION = 1.10;   // sliding deceleration   m/s^2
    private static final double DRAG     = 0.12;   // rolling drag           1/s
    private static final double BALL_REST = 0.96;  // ball-ball restitution
    private static final double CUSHION_REST = 0.78;
    private static final double REST_SPEED = 0.025;
    private static final int SUBSTEPS = 12;

    /** Advances the simulation by SUBSTEPS steps of 1/240 s each. */
    public void tick() {
        double dt = 1.0 / 240.0;
        // 12 sub-steps of 1/240 s advance 0.05 s per tick.
        for (int s = 0; s < SUBSTEPS; s++) step(dt);
    }

    private void step(double dt) {
        for (int i = 0; i < N; i++) {
            if (out[i]) continue;
            double sp = Math.hypot(vx[i], vz[i]);
            if (sp == 0) continue;
            // Constant friction plus speed-proportional drag. At sp = 2 and dt = 1/240, ns = 2 -
            // 0.00458 - 0.001 = 1.99442.
            double ns = sp - FRICTION * dt - DRAG * sp * dt;
            // Speeds under REST_SPEED snap to exactly zero, which is what lets moving() compare
            // against 0 and return false.
            if (ns < REST_SPEED) { vx[i] = 0; vz[i] = 0; }
            else { double k = ns / sp; vx[i] *= k; vz[i] *= k; }
            x[i] += vx[i] * dt;
            z[i] += vz[i] * dt;
        }
        // 2 iterations of collisions + environment per sub-step keeps stacks stable
        for (int it = 0; it < 2; it++) {
            for (int i = 0; i < N; i++) {
                if (out[i]) continue;
                for (int j = i + 1; j < N; j++) {
                    if (out[j]) continue;
                    collide(i, j);
                }
            }
            for (int i = 0; i < N; i++) {
                if (out[i]) continue;
                cushions(i);
                pockets(i);
            }
        }
    }

    private void collide(int i, int j) {
        double dx = x[j] - x[i], dz = z[j] - z[i];
        double d2 = dx * dx + dz * dz;
        double min = 2 * R;
        // Coincident centres give no normal direction, so the pair is left alone rather than
        // divided by zero.
        if (d2 >= min * min || d2 == 0) return;
        double d = Math.sqrt(d2);
        double nx = dx / d, nz = dz / d;
        // Each ball is pushed back half the overlap along the line of centres before velocities
        // change, so the pair ends exactly 2R apart.
        double overlap = (min - d) / 2.0;
        x[i] -= nx * overlap; z[i] -= nz * overlap;
        x[j] += nx * overlap; z[j] += nz * overlap;
        double rv = (vx[i] - vx[j]) * nx + (vz[i] - vz[j]) * nz;
        // Approaching pairs only: a pair already moving apart is just separated, with no impulse
        // and no impact record.
        if (rv <= 0) return; // separating
        // Equal-mass impulse split between both balls. For rv = 2 and restitution 0.96, imp =
        // 1.96, so a ball moving head-on at 2 into a resting ball keeps 0.04 and passes 1.96 on.
        double imp = (1 + BALL_REST) * rv / 2.0;
        vx[i] -= imp * nx; vz[i] -= imp * nz;
        vx[j] += imp * nx; vz[j] += imp * nz;
        // The loop always passes i < j, so the cue, when involved, is i. Only the cue's first
        // contact of the shot is kept.
        if (firstContact < 0 && (i == 0 || j == 0)) firstContact = (i == 0) ? j : i;
        impacts.add(new double[]{ 0, (x[i] + x[j]) / 2.0, (z[i] + z[j]) / 2.0, rv });
    }

    private static boolean inMouthU(double u) {
        // With L = 5 the side mouth covers 2.34 < x < 2.66, and the corner mouths cover x < 0.2
        // and x > 4.8.
        return u < CORNER_MOUTH || u > L - CORNER_MOUTH || Math.abs(u - L / 2) < SIDE_MOUTH;
    }
    private static boolean inMouthV(double v) {
        return v < CORNER_MOUTH || v > W - CORNER_MOUTH;
    }

    private void cushions(int i) {
        // top / bottom rails bound along z; mouths at the ends and the side pockets
        if (z[i] < R && !inMouthU(x[i])) bounceV(i, R);
        else if (z[i] > W - R && !inMouthU(x[i])) bounceV(i, W - R);
        // left / right ends bound along x; corner pockets cut these rails short
        if (x[i] < R && !inMouthV(z[i])) bounceU(i, R);
        else if (x[i] > L - R && !inMouthV(z[i])) bounceU(i, L - R);
    }

    private void bounceV(int i, double edge) {
        z[i] = edge; double s = Math.abs(vz[i]);
        // The pre-bounce speed s is logged. The speed along the rail loses 1.5 %, and only hits
        // faster than 0.15 are recorded.
        vz[i] = -vz[i] * CUSHION_REST; vx[i] *= 0.985;
        if (s > 0.15) impacts.add(new double[]{ 1, x[i], z[i], s });
    }
    private void bounceU(int i, double edge) {
        x[i] = edge; double s = Math.abs(vx[i]);
        vx[i] = -vx[i] * CUSHION_REST; vz[i] *= 0.985;
        if (s > 0.15) impacts.add(new double[]{ 1, x[i], z[i], s });
    }

    private void pockets(int i) {
        for (double[] p : POCKETS) {
            if (Math.hypot(x[i] - p[0], z[i] - p[1]) < p[2]) {
                out[i] = true; vx[i] = 0; vz[i] = 0; potted.add(i);
                impacts.add(new double[]{ 2, p[0], p[1], 1 }); return;
            }
        }
        // a ball that left the table through a mouth also counts as potted
        if (x[i] < 0 || x[i] > L || z[i] < 0 || z[i] > W) {
            out[i] = true; vx[i] = 0; vz[i] = 0; potted.add(i);
        }
    }

    // ------------------------------------------------ aim preview
    /** Trace a ball from the cue centre along (dx,dz): first ball or a cushion. */
    public static final class Trace {
        public int ball = -1;           // -1 = rail
        public double hitX, hitZ, outX, outZ, cueX, cueZ;
    }

    public Trace trace(double dx, double dz) {
        // The aim direction must be non-zero.
        double len = Math.hypot(dx, dz); dx /= len; dz /= len;
        Trace t = new Trace();
        double best = Double.MAX_VALUE;
        double ox = x[0], oz = z[0];
        for (int j = 1; j < N; j++) {
            if (out[j]) continue;
            double fx = x[j] - ox, fz = z[j] - oz;
            double proj = fx * dx + fz * dz;
            if (proj <= 0) continue;
            double perp2 = fx * fx + fz * fz - proj * proj;
            double min = 2 * R;
            if (perp2 >= min * min) continue;
            // Distance the cue centre travels until the centres are 2R apart. Balls behind the cue
            // or off the line are skipped above.
            double t0 = proj - Math.sqrt(min * min - perp2);
            if (t0 >= 0 && t0 < best) { best = t0; t.ball = j; }
        }
        // cushion planes
        double tw = Double.MAX_VALUE, wx = 0, wz = 0; // reflection factors per axis
        // Rails are modelled as planes at R from the edge, with no pocket mouths.
        if (dx > 1e-9)  { double tt = (L - R - ox) / dx; if (tt < tw) { tw = tt; wx = -1; wz = 1; } }
        else if (dx < -1e-9) { double tt = (R - ox) / dx; if (tt < tw) { tw = tt; wx = -1; wz = 1; } }
        if (dz > 1e-9)  { double tt = (W - R - oz) / dz; if (tt < tw) { tw = tt; wx = 1; wz = -1; } }
        else if (dz < -1e-9) { double tt = (R - oz) / dz; if (tt < tw) { tw = tt; wx = 1; wz = -1; } }
        if (tw < best) {
            // Clamped to 0 when the cue already sits beyond a rail plane.
            t.ball = -1; best = Math.max(0, tw);
            // reflect: flip the component along the wall normal
            t.outX = dx * wx; t.outZ = dz * wz;
            t.cueX = t.outX; t.cueZ = t.outZ;
        } else if (t.ball >= 0) {
            best = Math.max(0, best);
        } else {
            best = 0;
        }
        t.hitX = ox + dx * best; t.hitZ = oz + dz * best;
        if (t.ball >= 0) {
            double nx = x[t.ball] - t.hitX, nz = z[t.ball] - t.hitZ;
            double nl = Math.hypot(nx, nz); nx /= nl; nz /= nl;
            // The object ball leaves along the line of centres and the cue along the tangent. A
            // full hit gives a zero cue direction.
            t.outX = nx; t.outZ = nz;
            double dot = dx * nx + dz * nz;
            double tx = dx - dot * nx, tz = dz - dot * nz;
            double tl = Math.hypot(tx, tz);
            if (tl > 1e-6) { t.cueX = tx / tl; t.cueZ = tz / tl; } else { t.cueX = 0; t.cueZ = 0; }
        }
        return t;
    }

    // ----------------------------------------------------------- game helpers
    /** Remaining object balls of a group (0 = solids 1-7, 1 = stripes 9-15). */
    public int remaining(int group) {
        int c = 0;
        // Any group other than 0 counts balls 9-15.
        for (int b = (group == 0 ? 1 : 9); b <= (group == 0 ? 7 : 15); b++) if (!out[b]) c++;
        return c;
    }

    public static int groupOf(int ball) {
        if (ball >= 1 && ball <= 7) return 0;         // solid
        // Every number above 8 counts as a stripe.
        if (ball >= 9) return 1;                       // stripe
        return -1;                                     // cue or 8
    }
}
