// Stand-in for Minecraft's Component: literal and translatable text; getString() resolves keys
// through the mod's en_us.json (an unknown key prints as itself).
package net.minecraft.network.chat;

import com.google.gson.JsonParser;

public interface Component {
    String getString();

    MutableComponent m_6881_();

    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null, new Object[0]); }

    static MutableComponent m_237119_() { return m_237113_(""); }

    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(null, key, args); }

    static MutableComponent m_237115_(String key) { return m_237110_(key); }

    static MutableComponent translatable(String key) { return m_237115_(key); }

    class Serializer {
        public static String m_130703_(Component c) { return ((MutableComponent) c).toJson().toString(); }

        public static MutableComponent m_130701_(String json) { return MutableComponent.fromJson(JsonParser.parseString(json)); }
    }
}
