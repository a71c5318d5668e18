/*
 * Builds a sphere of radius 1 once, in a static initializer, as a flat float array of quads, and
 * replays that array on every draw call. Each of the 12 latitude rings and 24 longitude segments
 * yields one quad of four vertices, each stored as position plus texture coordinates, so the array
 * holds 288 × 4 × 5 = 5760 floats.
 */
package com.landevan.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.OverlayTexture;

/** Unit sphere tessellated to 12x24 quads, cached as packed float arrays. */
public final class BallMesh {
    private static final int RINGS = 12;
    private static final int SEGS = 24;
    // per quad vertex: x,y,z,u,v
    private static final float[] DATA = new float[RINGS * SEGS * 4 * 5];

    static {
        int k = 0;
        for (int i = 0; i < RINGS; i++) {
            for (int j = 0; j < SEGS; j++) {
                // Corners run around the quad in a fixed winding order; i+1 and j+1 reach 12 and
                // 24 on the last ring and segment.
                int[][] idx = {{i, j}, {i + 1, j}, {i + 1, j + 1}, {i, j + 1}};
                for (int[] p : idx) {
                    // t is the polar angle from 0 to π and a the azimuth from 0 to 2π; at j+1 = 24
                    // the position wraps onto a = 0 but u becomes 1, giving a texture seam.
                    double t = Math.PI * p[0] / RINGS;
                    double a = 2 * Math.PI * p[1] / SEGS;
                    DATA[k++] = (float) (Math.sin(t) * Math.cos(a));
                    // y = cos(t), so ring 0 is the top pole (y = 1) and ring 12 the bottom (y =
                    // -1).
                    DATA[k++] = (float) Math.cos(t);
                    DATA[k++] = (float) (Math.sin(t) * Math.sin(a));
                    DATA[k++] = (float) p[1] / SEGS;
                    DATA[k++] = (float) p[0] / RINGS;
                }
            }
        }
    }

    private BallMesh() {}

    /** Draws the unit ball (radius 1) at the pose origin into the given vertex consumer. */
    public static void draw(PoseStack ps, VertexConsumer vc, int light) {
        PoseStack.Pose pose = ps.last();
        int quads = RINGS * SEGS;
        for (int q = 0; q < quads; q++) {
            for (int v = 0; v < 4; v++) {
                int o = (q * 4 + v) * 5;
                float x = DATA[o], y = DATA[o + 1], z = DATA[o + 2];
                // Colour is plain white so the texture shows unchanged; on a unit sphere centred
                // at the origin the position doubles as the normal.
                vc.vertex(pose.pose(), x, y, z).color(255, 255, 255, 255)
                        .uv(DATA[o + 3], DATA[o + 4])
                        .overlayCoords(OverlayTexture.NO_OVERLAY)
                        .uv2(light)
                        .normal(pose.normal(), x, y, z).endVertex();
            }
        }
    }
}
