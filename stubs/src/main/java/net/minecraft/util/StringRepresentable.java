// Stand-in for the game's StringRepresentable (the game can't be had here): a value with a stored name.
package net.minecraft.util;

public interface StringRepresentable {
    /** getSerializedName. */
    String m_7912_();
}
