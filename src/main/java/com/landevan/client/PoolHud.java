/*
 * Draws the cue power bar only while the local player is using a cue. With no table within
 * PoolCueItem.REACH it shows a too-far message; otherwise it draws a 100-pixel bar filled by
 * charge fraction with a green-to-red gradient.
 */
package com.landevan.client;

import com.landevan.block.PoolTableBE;
import com.landevan.item.PoolCueItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/** Power gauge shown while charging a cue shot near a pool table. */
public final class PoolHud {
    private PoolHud() {}

    public static void render(ForgeGui gui, GuiGraphics g, float pt, int w, int h) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        if (p == null || mc.options.hideGui) return;
        if (!p.isUsingItem() || !(p.getUseItem().getItem() instanceof PoolCueItem)) return;

        PoolTableBE focused = PoolTableBE.findNear(p.level(), p.position(), PoolCueItem.REACH);
        int cx = w / 2;
        // The bar sits 62 pixels above the screen bottom, above the hotbar.
        int y = h - 62;
        if (focused == null) {
            g.drawCenteredString(mc.font, Component.translatable("pooltable.hud.too_far"), cx, y, 0xFFFF6060);
            return;
        }

        // Adding the partial tick makes the bar grow smoothly between game ticks.
        float tick = p.getTicksUsingItem() + pt;
        // Charge fraction: halfway to FULL_CHARGE gives 0.5 and 50 filled pixels; holding longer
        // stays at 1.
        float f = Mth.clamp(tick / PoolCueItem.FULL_CHARGE, 0f, 1f);
        int bw = 100, x0 = cx - bw / 2;
        g.fill(x0 - 2, y - 2, x0 + bw + 2, y + 8, 0xC0101418);
        g.fill(x0, y, x0 + bw, y + 6, 0xFF2A3038);
        int fill = Math.round(bw * f);
        for (int i = 0; i < fill; i++) {
            float t = i / (float) bw;
            // The colour depends on pixel position, not charge: i=0 gives r=60, g=230; i=99 gives
            // r≈253, g≈81; blue stays 70. A partly charged bar therefore shows only the greener
            // part.
            int r = (int) (60 + 195 * t), gch = (int) (230 - 150 * t);
            g.fill(x0 + i, y, x0 + i + 1, y + 6, 0xFF000000 | (r << 16) | (gch << 8) | 70);
        }
        g.drawCenteredString(mc.font, Component.translatable("pooltable.hud.power"), cx, y - 12, 0xFFFFFFFF);
    }
}
