// Stand-in for Minecraft's Options: hide-GUI (both names) and the debug screen.
package net.minecraft.client;

public class Options {
    public boolean hideGui, f_92062_, f_92063_;

    public void setHideGui(boolean hide) { hideGui = f_92062_ = hide; }
}
