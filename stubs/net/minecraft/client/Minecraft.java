// Stand-in for Minecraft's Minecraft: the client, its level, local player, options, font and screen.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /** The GUI-scaled window size. */
    public static final int GUI_WIDTH = 427, GUI_HEIGHT = 240;

    public ClientLevel level, f_91073_;
    public LocalPlayer player, f_91074_;
    public final Options options = new Options(), f_91066_ = options;
    public final Font font = new Font(), f_91062_ = font;
    public Screen screen;
    private MinecraftServer singleplayerServer;

    public static Minecraft getInstance() { return INSTANCE; }

    public static Minecraft m_91087_() { return getInstance(); }

    /** Joins a single-player world: the integrated server, the client level and the local player. */
    public void joinWorld(MinecraftServer server, ClientLevel level, LocalPlayer player) {
        singleplayerServer = server;
        this.level = f_91073_ = level;
        this.player = f_91074_ = player;
        screen = null;
    }

    public MinecraftServer getSingleplayerServer() { return singleplayerServer; }

    public void setScreen(Screen s) {
        screen = s;
        if (s != null) s.init(this, GUI_WIDTH, GUI_HEIGHT);
    }
}
