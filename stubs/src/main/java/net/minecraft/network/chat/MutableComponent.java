// Stand-in for the game's MutableComponent (the game can't be had here): a literal text.
package net.minecraft.network.chat;

public final class MutableComponent implements Component {
    private final String text;

    MutableComponent(String text) {
        this.text = text;
    }

    /** setStyle: styles aren't shown here. */
    public MutableComponent m_6270_(Style style) {
        return this;
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
