// Stand-in for Minecraft's Button: bounds, message, active flag, and a press on click.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button {
    public final int x, y, width, height;
    public boolean f_93623_ = true;
    private Component message;
    private final OnPress onPress;

    private Button(Builder b) {
        x = b.x; y = b.y; width = b.width; height = b.height;
        message = b.message;
        onPress = b.onPress;
    }

    public Component getMessage() { return message; }

    public void m_93666_(Component message) { this.message = message; }

    /** A left click: an active button under the pointer is pressed. */
    public boolean mouseClicked(double mx, double my, int button) {
        // Only the active flag is checked; Minecraft's button must also be visible and plays a
        // click sound before its action.
        if (!f_93623_ || button != 0 || mx < x || my < y || mx >= x + width || my >= y + height) return false;
        onPress.onPress(this);
        return true;
    }

    /**
     * Draws a flat fill where Minecraft draws a textured sprite.
     */
    public void render(GuiGraphics g, Font font) {
        g.fill(x, y, x + width, y + height, f_93623_ ? 0xFF6F6F6F : 0xFF2F2F2F);
        g.drawCenteredString(font, message, x + width / 2, y + (height - 8) / 2, f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }

    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(message, onPress); }

    public interface OnPress {
        void onPress(Button b);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x; this.y = y; this.width = width; this.height = height;
            return this;
        }

        public Button m_253136_() { return new Button(this); }
    }
}
