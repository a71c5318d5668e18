// Stand-in for Minecraft's ListTag (type id 9): a list of tags of one type.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    public byte getId() { return 9; }

    public int getElementType() { return isEmpty() ? 0 : get(0).getId(); }

    public double m_128772_(int i) { return i < size() && get(i) instanceof DoubleTag d ? d.getAsDouble() : 0.0; }

    public String m_128778_(int i) { return i < size() && get(i) instanceof StringTag s ? s.getAsString() : ""; }
}
