// Stand-in for the game's Component (the game can't be had here): a chat text.
package net.minecraft.network.chat;

public interface Component {
    /** literal. */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    String getString();
}
