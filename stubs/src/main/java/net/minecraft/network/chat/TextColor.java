// Stand-in for the game's TextColor (the game can't be had here): an RGB text colour.
package net.minecraft.network.chat;

public record TextColor(int rgb) {
    /** fromRgb. */
    public static TextColor m_131266_(int rgb) {
        return new TextColor(rgb);
    }
}
