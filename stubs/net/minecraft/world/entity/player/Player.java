// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    /** Creative game mode. */
    public boolean creative;

    protected Player(Level level, UUID uuid, String name) { super(level, uuid, name); }

    /**
     * This is a plain flag here, while Minecraft's Player leaves it abstract.
     */
    public boolean isCreative() { return creative; }

    public void m_5661_(Component message, boolean actionBar) {}
}
