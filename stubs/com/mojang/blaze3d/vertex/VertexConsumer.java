// Stand-in for Mojang's VertexConsumer: the host implements vertex and endVertex; the matrix forms transform first.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface VertexConsumer {
    VertexConsumer vertex(double x, double y, double z);

    void endVertex();

    /**
     * These attribute setters discard their values here; in Minecraft each consumer writes them
     * into its vertex data.
     */
    default VertexConsumer color(int r, int g, int b, int a) { return this; }

    default VertexConsumer uv(float u, float v) { return this; }

    default VertexConsumer overlayCoords(int overlay) { return this; }

    default VertexConsumer uv2(int light) { return this; }

    default VertexConsumer normal(float x, float y, float z) { return this; }

    default VertexConsumer vertex(Matrix4f m, float x, float y, float z) {
        Vector4f v = m.transform(new Vector4f(x, y, z, 1f));
        return vertex(v.x, v.y, v.z);
    }

    default VertexConsumer normal(Matrix3f m, float x, float y, float z) {
        Vector3f n = m.transform(new Vector3f(x, y, z));
        return normal(n.x, n.y, n.z);
    }

    default VertexConsumer m_252986_(Matrix4f m, float x, float y, float z) { return vertex(m, x, y, z); }

    default VertexConsumer m_6122_(int r, int g, int b, int a) { return color(r, g, b, a); }

    default VertexConsumer m_252939_(Matrix3f m, float x, float y, float z) { return normal(m, x, y, z); }

    default void m_5752_() { endVertex(); }
}
