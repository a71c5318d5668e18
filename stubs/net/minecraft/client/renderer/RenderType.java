// Stand-in for Minecraft's RenderType: a named type, with the texture it draws (null for lines).
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Only a name and texture here; Minecraft's RenderType also holds vertex format and render state.
 */
public final class RenderType {
    private static final Map<ResourceLocation, RenderType> ENTITY = new HashMap<>();
    private static final RenderType LINES = new RenderType("lines", null);

    public final String name;
    public final ResourceLocation texture;

    private RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    public static RenderType m_110458_(ResourceLocation texture) {
        return ENTITY.computeIfAbsent(texture, t -> new RenderType("entity", t));
    }

    public static RenderType m_110504_() { return LINES; }

    @Override
    public String toString() { return texture == null ? name : name + "[" + texture + "]"; }
}
