package com.landevan.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.landevan.block.PoolTableBE;
import com.landevan.game.PoolPhysics;
import com.landevan.item.PoolCueItem;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Client-side renderer for the pool table: balls and aim guide. */
public class PoolTableRenderer implements BlockEntityRenderer<PoolTableBE> {

    private static final ResourceLocation[] TEX = new ResourceLocation[PoolPhysics.N];
    static {
        for (int i = 0; i < PoolPhysics.N; i++) {
            // Ball index i uses texture ball_i.
            TEX[i] = new ResourceLocation("pooltable", "textures/entity/ball_" + i + ".png");
        }
    }

    public PoolTableRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void m_6922_(PoolTableBE be, float partialTick, PoseStack ps, MultiBufferSource buf,
                       int packedLight, int packedOverlay) {
        // Nothing is drawn until the client has received table state.
        if (be.m_58904_() == null || !be.clientInit) return;

        int light = LevelRenderer.m_109541_(be.m_58904_(), be.m_58899_().m_7494_());
        // t ramps from 0 to 1 over 50 ms (one game tick) after the last sync, so positions blend
        // from previous to current. When nothing is moving it stays 1 and balls sit exactly at the
        // synced spot.
        float t = be.clientMoving ? Mth.m_14036_((System.nanoTime() - be.recvNanos) / 50_000_000f, 0f, 1f) : 1f;
        Vec3 du = be.dirU(), dv = be.dirV(), c = be.center();
        double baseX = c.f_82479_ - be.m_58899_().m_123341_(), baseZ = c.f_82481_ - be.m_58899_().m_123343_();
        double bY = PoolTableBE.FELT_Y + PoolPhysics.R; // ball centre height on the cloth
        double landY = PoolTableBE.SHELF_Y + PoolPhysics.R; // ball centre height on the floor below the pockets

        long now = System.nanoTime();
        for (int i = 0; i < PoolPhysics.N; i++) {
            double x, z, y = bY;
            float curU, curV;
            if (!be.ph.out[i]) {
                // on the cloth — interpolate between the previous and current synced positions
                x = Mth.m_14179_(t, be.px[i], be.cx[i]);
                z = Mth.m_14179_(t, be.pz[i], be.cz[i]);
            } else {
                // fell in a pocket — show the fall/roll mini-animation, then park in the tray
                PoolTableBE.Drop d = dropOf(be, i);
                if (d != null) {
                    double[] fp = dropPos(be, d, now, bY, landY);
                    if (fp != null) {
                        x = fp[0]; z = fp[1]; y = fp[2];
                        curU = (float) x; curV = (float) z;
                        drawBall(be, i, curU, curV, y, ps, buf, light, du, dv, baseX, baseZ);
                        continue;
                    }
                    // Once delivered, the record is dropped, so later frames draw the ball
                    // straight at its tray slot.
                    be.drops.remove(d); // fully delivered — no stale record
                }
                int slot = be.tray.indexOf(i);
                // A pocketed ball with no drop record and no tray slot is skipped.
                if (slot < 0) continue; // not in the tray — not drawn
                x = PoolTableBE.TRAY_U;
                z = PoolTableBE.TRAY_V0 + slot * PoolTableBE.TRAY_DV;
                y = landY;
            }
            curU = (float) x; curV = (float) z;
            drawBall(be, i, curU, curV, y, ps, buf, light, du, dv, baseX, baseZ);
        }

        // aim overlay for the shooter when it is this player's turn
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer p = mc.f_91074_;
        // No guide is drawn while balls move or once the cue ball is pocketed.
        if (p != null && !be.clientMoving && !be.ph.out[0]
                && (p.m_21205_().m_41720_() instanceof PoolCueItem
                    || p.m_21206_().m_41720_() instanceof PoolCueItem)
                && be.distanceTo(p.m_20182_()) <= PoolCueItem.REACH + 0.4 && myTurn(be, p) && ClientAim.nearest(be, p)) {
            drawAim(be, p, partialTick, ps, buf);
        }
    }

    /** The in-flight animation record for a pocketed ball, or null. */
    private static PoolTableBE.Drop dropOf(PoolTableBE be, int ball) {
        for (PoolTableBE.Drop d : be.drops) if (d.ball == ball) return d;
        return null;
    }

    /** Seconds the ball takes to roll from the pocket to its tray slot. */
    private static double rollTime(PoolTableBE.Drop d) {
        if (d.slot < 0) return 0.25; // no tray slot: short pause on the floor
        double tu = PoolTableBE.TRAY_U, tv = PoolTableBE.TRAY_V0 + d.slot * PoolTableBE.TRAY_DV;
        // Roll time is 2·distance/3.2, so the ease-out below starts at 3.2 units/s. It is clamped
        // to 0.45–3.0 s: a distance of 1.6 takes 1.0 s, and 0.2 is raised to 0.45 s.
        return Mth.m_14008_(2.0 * Math.hypot(tu - d.pu, tv - d.pv) / 3.2, 0.45, 3.0);
    }

    /**
     * Animated table-space position (u, v, y) for a pocketed ball, or null once delivered.
     * Slides into the pocket, falls to the floor, then rolls with an ease-out to its tray slot.
     * Plays a clack on landing and on arrival at the slot.
     */
    private static double[] dropPos(PoolTableBE be, PoolTableBE.Drop d, long now, double tableY, double floorY) {
        double t = (now - d.start) / 1e9;
        final double fd = 0.14, g = 8.0;
        // This is the free-fall time for the drop height, sqrt(2h/g). For example, h = 0.5 with g
        // = 8 gives about 0.354 s.
        double tFall = Math.sqrt(2.0 * (tableY - floorY) / g);
        double roll = rollTime(d);
        if (t < fd) { // surface → pocket: smoothstep slide with a slight dip
            // Smoothstep eases in and out, e.g. k = 0.5 gives e = 0.5. The 0.02 dip ends exactly
            // where the fall phase starts.
            double k = t / fd, e = k * k * (3 - 2 * k); // smoothstep
            return new double[]{ d.su + (d.pu - d.su) * e, d.sv + (d.pv - d.sv) * e,
                    tableY - 0.02 * e };
        } else if (t < fd + tFall) { // pocket → floor below: gravity drop
            double ft = t - fd;
            // The max keeps the ball from sinking below the floor on frames between the end of the
            // fall and the landing check.
            return new double[]{ d.pu, d.pv, Math.max(floorY, tableY - 0.02 - 0.5 * g * ft * ft) };
        } else {
            // The flag is kept on the drop record, so the landing clack plays only once however
            // many frames pass.
            if (!d.landed) { d.landed = true; clack(be, d.pu, d.pv, 0.35f, 1.2f); } // landing
            if (t < fd + tFall + roll) { // ease-out roll to the tray slot
                if (d.slot < 0) return new double[]{ d.pu, d.pv, floorY };
                // With e = 1 − (1 − k)², the ball moves fastest at first and comes to rest at the
                // slot when k = 1.
                double k = (t - fd - tFall) / roll, e = 1 - (1 - k) * (1 - k);
                double tu = PoolTableBE.TRAY_U, tv = PoolTableBE.TRAY_V0 + d.slot * PoolTableBE.TRAY_DV;
                return new double[]{ d.pu + (tu - d.pu) * e, d.pv + (tv - d.pv) * e, floorY };
            } else { // arrived at the tray slot
                // The arrival clack plays once, and only when the ball has a tray slot.
                if (!d.arrived) { d.arrived = true; if (d.slot >= 0)
                        clack(be, PoolTableBE.TRAY_U, PoolTableBE.TRAY_V0 + d.slot * PoolTableBE.TRAY_DV, 0.25f, 1.5f); }
                return null; // caller falls back to the tray position
            }
        }
    }

    /** Pocket clack at the table position, client-local. */
    private static void clack(PoolTableBE be, double u, double v, float vol, float pitch) {
        if (be.m_58904_() == null) return;
        Vec3 w = be.world(u, v);
        be.m_58904_().m_7785_(w.f_82479_, be.m_58899_().m_123342_() + PoolTableBE.SHELF_Y, w.f_82481_,
                SoundEvents.f_144245_, SoundSource.BLOCKS, vol, pitch, false);
    }

    /** Draw one ball; accumulates per-ball orientation from translation so roll direction is exact. */
    private void drawBall(PoolTableBE be, int i, float curU, float curV, double y, PoseStack ps,
                          MultiBufferSource buf, int light, Vec3 du, Vec3 dv, double baseX, double baseZ) {
        Quaternionf q = be.orient[i];
        if (q == null) {
            // A ball seen for the first time gets a random yaw. Seeding rx/rz with the current
            // position makes the first delta zero.
            q = new Quaternionf().rotationY((float) (Math.random() * Math.PI * 2)).rotateX((float) (-Math.PI / 2));
            be.orient[i] = q;
            be.rx[i] = curU; be.rz[i] = curV;
        }
        float dx = curU - be.rx[i], dz = curV - be.rz[i];
        be.rx[i] = curU; be.rz[i] = curV;
        float d = Mth.m_14116_(dx * dx + dz * dz);
        // The upper bound skips rolling on jumps of 0.5 or more, such as a respot, so the ball
        // doesn't spin wildly. The lower bound keeps a zero-length axis from being normalized.
        if (d > 1e-6f && d < 0.5f) {
            float wX = (float) (du.f_82479_ * dx + dv.f_82479_ * dz), wZ = (float) (du.f_82481_ * dx + dv.f_82481_ * dz);
            // The axis is horizontal and perpendicular to the world-space motion, which makes the
            // ball turn the way it travels. The angle is arc length over radius, so moving one
            // radius turns it 1 radian.
            Vector3f axis = new Vector3f(wZ, 0, -wX).normalize();
            // premul applies the new turn in world space, on top of the existing orientation.
            q.premul(new Quaternionf().rotateAxis(d / (float) PoolPhysics.R, axis));
            // Renormalizing stops error from building up over many composed rotations.
            q.normalize();
        }

        // table position -> block-relative
        double lu = curU - 2.5, lv = curV - 1.25;
        ps.m_85836_();
        // The pose is block-relative, which is why baseX/baseZ subtract the block position.
        ps.m_85837_(baseX + du.f_82479_ * lu + dv.f_82479_ * lv, y, baseZ + du.f_82481_ * lu + dv.f_82481_ * lv);
        ps.m_252781_(q);
        ps.m_85841_((float) PoolPhysics.R, (float) PoolPhysics.R, (float) PoolPhysics.R);
        BallMesh.draw(ps, buf.m_6299_(RenderType.m_110458_(TEX[i])), light);
        ps.m_85849_();
    }

    private static boolean myTurn(PoolTableBE be, LocalPlayer p) {
        UUID cur = be.currentPlayer();
        // With no current player, anyone holding a cue may aim.
        return cur == null || cur.equals(p.m_20148_());
    }

    /** Aim guide along the look ray: cue ball path, contact ring, object ball and cue ball directions. */
    private void drawAim(PoolTableBE be, LocalPlayer p, float partial, PoseStack ps, MultiBufferSource buf) {
        Vec3 look = p.m_20252_(partial);
        double[] d = be.toTableDir(look.f_82479_, look.f_82481_);
        // A look ray pointing nearly straight up or down has no usable horizontal direction.
        if (Math.hypot(d[0], d[1]) < 1e-4) return;
        PoolPhysics.Trace t = be.ph.trace(d[0], d[1]);

        VertexConsumer lc = buf.m_6299_(RenderType.m_110504_());
        Vec3 du = be.dirU(), dv = be.dirV(), c = be.center();
        double bx = c.f_82479_ - be.m_58899_().m_123341_(), bz = c.f_82481_ - be.m_58899_().m_123343_();
        float y = 0.965f;
        PoseStack.Pose pose = ps.m_85850_();
        Matrix4f m = pose.m_252922_();
        Matrix3f n = pose.m_252943_();

        // cue ball -> contact ring
        double sx = be.ph.x[0], sz = be.ph.z[0];
        line(lc, m, n, wx(du, dv, bx, sx, sz), y, wz(du, dv, bz, sx, sz),
                wx(du, dv, bx, t.hitX, t.hitZ), y, wz(du, dv, bz, t.hitX, t.hitZ), 255, 255, 255, 220);
        // contact ring
        int segs = 20;
        for (int i = 0; i < segs; i++) {
            double a0 = 2 * Math.PI * i / segs, a1 = 2 * Math.PI * (i + 1) / segs;
            double u0 = t.hitX + Math.cos(a0) * PoolPhysics.R, v0 = t.hitZ + Math.sin(a0) * PoolPhysics.R;
            double u1 = t.hitX + Math.cos(a1) * PoolPhysics.R, v1 = t.hitZ + Math.sin(a1) * PoolPhysics.R;
            line(lc, m, n, wx(du, dv, bx, u0, v0), y, wz(du, dv, bz, u0, v0),
                    wx(du, dv, bx, u1, v1), y, wz(du, dv, bz, u1, v1), 255, 255, 255, 200);
        }
        if (t.ball >= 0) {
            // object ball direction (yellow)
            double bx0 = be.ph.x[t.ball], bz0 = be.ph.z[t.ball];
            line(lc, m, n, wx(du, dv, bx, bx0, bz0), y, wz(du, dv, bz, bx0, bz0),
                    wx(du, dv, bx, bx0 + t.outX * 0.55, bz0 + t.outZ * 0.55), y,
                    wz(du, dv, bz, bx0 + t.outX * 0.55, bz0 + t.outZ * 0.55), 255, 220, 60, 230);
            // cue ball post-impact direction (blue), when it has one
            if (t.cueX != 0 || t.cueZ != 0) {
                line(lc, m, n, wx(du, dv, bx, t.hitX, t.hitZ), y, wz(du, dv, bz, t.hitX, t.hitZ),
                        wx(du, dv, bx, t.hitX + t.cueX * 0.4, t.hitZ + t.cueZ * 0.4), y,
                        wz(du, dv, bz, t.hitX + t.cueX * 0.4, t.hitZ + t.cueZ * 0.4), 120, 200, 255, 230);
            }
        } else {
            // no ball hit: outgoing direction from the hit point
            line(lc, m, n, wx(du, dv, bx, t.hitX, t.hitZ), y, wz(du, dv, bz, t.hitX, t.hitZ),
                    wx(du, dv, bx, t.hitX + t.outX * 0.5, t.hitZ + t.outZ * 0.5), y,
                    wz(du, dv, bz, t.hitX + t.outX * 0.5, t.hitZ + t.outZ * 0.5), 120, 200, 255, 200);
        }
    }

    private static float wx(Vec3 du, Vec3 dv, double base, double u, double v) {
        return (float) (base + du.f_82479_ * (u - 2.5) + dv.f_82479_ * (v - 1.25));
    }
    private static float wz(Vec3 du, Vec3 dv, double base, double u, double v) {
        return (float) (base + du.f_82481_ * (u - 2.5) + dv.f_82481_ * (v - 1.25));
    }

    private static void line(VertexConsumer vc, Matrix4f m, Matrix3f n,
                             float x0, float y0, float z0, float x1, float y1, float z1,
                             int r, int g, int b, int a) {
        float dx = x1 - x0, dy = y1 - y0, dz = z1 - z0;
        float len = Mth.m_14116_(dx * dx + dy * dy + dz * dz);
        // A zero-length segment is skipped, since normalizing its direction would divide by zero.
        if (len < 1e-6f) return;
        // The segment's unit direction is passed as the normal of both vertices.
        dx /= len; dy /= len; dz /= len;
        vc.m_252986_(m, x0, y0, z0).m_6122_(r, g, b, a).m_252939_(n, dx, dy, dz).m_5752_();
        vc.m_252986_(m, x1, y1, z1).m_6122_(r, g, b, a).m_252939_(n, dx, dy, dz).m_5752_();
    }

    @Override
    public boolean m_5932_(PoolTableBE be) {
        return true; // aim ray + rolling balls can carry beyond the block's bounding box
    }
}
