// Stand-in for Forge's ForgeGui: only a type here.
package net.minecraftforge.client.gui.overlay;

public class ForgeGui {
}
