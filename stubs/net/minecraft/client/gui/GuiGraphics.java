// Stand-in for Minecraft's GuiGraphics: records each string drawn (text, position through the pose, colour) and each fill.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Vector4f;

public class GuiGraphics {
    public record Text(String text, int x, int y, int color) {}

    public final List<Text> texts = new ArrayList<>();
    /** Each fill as {x1, y1, x2, y2, colour}. */
    public final List<int[]> fills = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack m_280168_() { return pose; }

    /**
     * Corners are stored as given, not passed through the pose as text is; Minecraft transforms
     * them and also orders swapped corners.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) { fills.add(new int[]{x1, y1, x2, y2, color}); }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) { fill(x1, y1, x2, y2, color); }

    /**
     * The shadow flag is ignored.
     */
    public int m_280056_(Font font, String s, int x, int y, int color, boolean shadow) {
        Vector4f at = pose.last().pose().transform(new Vector4f(x, y, 0, 1));
        texts.add(new Text(s, Math.round(at.x), Math.round(at.y), color));
        return x + font.m_92895_(s);
    }

    public int m_280614_(Font font, Component c, int x, int y, int color, boolean shadow) { return m_280056_(font, c.getString(), x, y, color, shadow); }

    public int m_280649_(Font font, FormattedCharSequence s, int x, int y, int color, boolean shadow) { return m_280056_(font, s.text(), x, y, color, shadow); }

    public void drawCenteredString(Font font, Component c, int x, int y, int color) {
        String s = c.getString();
        m_280056_(font, s, x - font.m_92895_(s) / 2, y, color, true);
    }

    public void m_280653_(Font font, Component c, int x, int y, int color) { drawCenteredString(font, c, x, y, color); }
}
