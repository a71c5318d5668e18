// Stand-in for Minecraft's Entity: identity, level, position and rotation (yaw 0 faces south).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final UUID uuid;
    private final String name;
    private final Level level;
    private Vec3 pos = new Vec3(0, 0, 0);
    private float yRot, xRot;

    protected Entity(Level level, UUID uuid, String name) {
        this.level = level;
        this.uuid = uuid;
        this.name = name;
    }

    public Level level() { return level; }

    public Level m_9236_() { return level(); }

    public UUID m_20148_() { return uuid; }

    public Component m_7755_() { return Component.m_237113_(name); }

    public void setPos(double x, double y, double z) { pos = new Vec3(x, y, z); }

    public void setRot(float yRot, float xRot) { this.yRot = yRot; this.xRot = xRot; }

    public Vec3 position() { return pos; }

    public Vec3 m_20182_() { return position(); }

    public double m_20275_(double x, double y, double z) {
        double dx = pos.f_82479_ - x, dy = pos.f_82480_ - y, dz = pos.f_82481_ - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public Vec3 m_20154_() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /**
     * partialTick is ignored here, so this stub always gives the current facing; Minecraft's
     * getViewVector blends the previous and current rotation by it.
     */
    public Vec3 m_20252_(float partialTick) { return m_20154_(); }

    public Direction getDirection() { return Direction.fromYRot(yRot); }
}
