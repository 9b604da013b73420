// Stand-in for the game's MutableComponent (the game can't be had here): a literal text with a style.
package net.minecraft.network.chat;

public final class MutableComponent implements Component {
    private final String text;
    private Style style = Style.f_131099_;

    MutableComponent(String text) {
        this.text = text;
    }

    /** setStyle. */
    public MutableComponent m_6270_(Style style) {
        this.style = style;
        return this;
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public String toString() {
        return text;
    }
}
