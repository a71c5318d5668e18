// Stand-in for Mojang's PoseStack: a stack of JOML pose and normal matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() { poses.push(new Pose(new Matrix4f(), new Matrix3f())); }

    public void m_85836_() { poses.push(new Pose(new Matrix4f(last().pose), new Matrix3f(last().normal))); }

    public void m_85849_() { poses.pop(); }

    public void m_85837_(double x, double y, double z) { m_252880_((float) x, (float) y, (float) z); }

    public void m_252880_(float x, float y, float z) { last().pose.translate(x, y, z); }

    public void m_252781_(Quaternionf q) { last().pose.rotate(q); last().normal.rotate(q); }

    /**
     * A uniform negative scale leaves the normal matrix unchanged here, while Minecraft flips it;
     * non-uniform normals also skip Minecraft's cube-root renormalising.
     */
    public void m_85841_(float x, float y, float z) {
        last().pose.scale(x, y, z);
        if (x != y || y != z) last().normal.scale(1f / x, 1f / y, 1f / z);
    }

    public Pose last() { return poses.peek(); }

    public Pose m_85850_() { return last(); }

    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) { this.pose = pose; this.normal = normal; }

        public Matrix4f pose() { return pose; }

        public Matrix4f m_252922_() { return pose; }

        public Matrix3f normal() { return normal; }

        public Matrix3f m_252943_() { return normal; }
    }
}
