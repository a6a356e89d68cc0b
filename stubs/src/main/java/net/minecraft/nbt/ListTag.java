// Stand-in for Minecraft (not served by any registry here): a list of saved data nodes.
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Accepts mixed element types; Minecraft's ListTag refuses them.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    @Override public byte getId() { return 9; }

    /** getCompound */
    public CompoundTag m_128728_(int index) { return index < size() && get(index) instanceof CompoundTag c ? c : new CompoundTag(); }
}
