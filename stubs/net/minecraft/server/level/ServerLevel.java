// Stand-in for Minecraft's ServerLevel: the server's level, with the players in it.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer m_7654_() { return server; }

    public List<ServerPlayer> m_6907_() { return server.m_6846_().players.stream().filter(p -> p.level() == this).toList(); }
}
