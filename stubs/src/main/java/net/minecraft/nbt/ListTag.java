// Stand-in for the game's ListTag (the game can't be had here): a list of tags; typed getters give "" or an empty
// compound for an element of another type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> elements = new ArrayList<>();

    @Override
    public Tag get(int index) {
        return elements.get(index);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public void add(int index, Tag tag) {
        elements.add(index, tag);
    }

    /** The type id of the elements (0 when empty). */
    public byte getElementType() {
        return elements.isEmpty() ? 0 : elements.get(0).getId();
    }

    /** getCompound. */
    public CompoundTag m_128728_(int index) {
        return index < size() && get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /** getString. */
    public String m_128778_(int index) {
        return index < size() && get(index) instanceof StringTag tag ? tag.getAsString() : "";
    }

    @Override
    public byte getId() {
        return 9;
    }

    @Override
    public String toString() {
        return elements.toString();
    }
}
