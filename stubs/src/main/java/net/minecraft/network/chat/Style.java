// Stand-in for the game's Style (the game can't be had here): colour, formatting and bold flag of a text.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(TextColor color, ChatFormatting formatting, boolean bold) {
    /** EMPTY. */
    public static final Style f_131099_ = new Style(null, null, false);

    /** applyFormat. */
    public Style m_131140_(ChatFormatting formatting) {
        return new Style(color, formatting, bold);
    }

    /** withColor. */
    public Style m_131148_(TextColor color) {
        return new Style(color, formatting, bold);
    }

    /** withBold. */
    public Style m_131136_(Boolean bold) {
        return new Style(color, formatting, bold);
    }
}
