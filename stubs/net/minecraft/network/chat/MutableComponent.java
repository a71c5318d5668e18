// Stand-in for Minecraft's MutableComponent: text or key with arguments, formats and appended parts.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private static Map<String, String> lang;

    private final String text;   // literal text, or null for a translatable one
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final List<ChatFormatting> style = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    @SuppressWarnings("unchecked")
    private static synchronized Map<String, String> lang() {
        if (lang == null) {
            try (Reader r = new InputStreamReader(MutableComponent.class.getResourceAsStream("/assets/pooltable/lang/en_us.json"), StandardCharsets.UTF_8)) {
                lang = new Gson().fromJson(r, HashMap.class);
            } catch (Exception e) {
                throw new IllegalStateException("no language file", e);
            }
        }
        return lang;
    }

    public MutableComponent m_130940_(ChatFormatting f) { style.add(f); return this; }

    public MutableComponent m_130944_(ChatFormatting... f) { style.addAll(Arrays.asList(f)); return this; }

    public MutableComponent m_7220_(Component c) { siblings.add(c); return this; }

    public MutableComponent m_6881_() {
        MutableComponent c = new MutableComponent(text, key, args);
        c.siblings.addAll(siblings);
        c.style.addAll(style);
        return c;
    }

    /**
     * String.format is used here; Minecraft accepts only %s and its numbered form, showing the raw
     * pattern on a bad one.
     */
    public String getString() {
        StringBuilder sb = new StringBuilder();
        if (text != null) sb.append(text);
        else sb.append(String.format(lang().getOrDefault(key, key),
                Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toArray()));
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    @Override
    public String toString() { return getString(); }

    /**
     * Styles go out as format names and empty lists are kept, unlike Minecraft's 'color' and
     * 'bold' keys.
     */
    JsonObject toJson() {
        JsonObject o = new JsonObject();
        if (text != null) o.addProperty("text", text);
        else {
            o.addProperty("translate", key);
            JsonArray with = new JsonArray();
            for (Object a : args) with.add(a instanceof MutableComponent c ? c.toJson() : new JsonPrimitive(String.valueOf(a)));
            o.add("with", with);
        }
        JsonArray st = new JsonArray(), extra = new JsonArray();
        style.forEach(f -> st.add(f.name()));
        siblings.forEach(c -> extra.add(((MutableComponent) c).toJson()));
        o.add("style", st);
        o.add("extra", extra);
        return o;
    }

    /**
     * Needs 'with', 'style' and 'extra', which Minecraft treats as optional.
     */
    static MutableComponent fromJson(JsonElement e) {
        if (e.isJsonPrimitive()) return Component.m_237113_(e.getAsString());
        JsonObject o = e.getAsJsonObject();
        MutableComponent c;
        if (o.has("text")) c = Component.m_237113_(o.get("text").getAsString());
        else {
            List<Object> with = new ArrayList<>();
            o.getAsJsonArray("with").forEach(a -> with.add(fromJson(a)));
            c = Component.m_237110_(o.get("translate").getAsString(), with.toArray());
        }
        o.getAsJsonArray("style").forEach(f -> c.style.add(ChatFormatting.valueOf(f.getAsString())));
        o.getAsJsonArray("extra").forEach(x -> c.siblings.add(fromJson(x)));
        return c;
    }
}
