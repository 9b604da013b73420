// Stand-in for the game's EditBox (the game can't be had here): a text field; a value set or typed is cut to the max
// length (32 until set), backspace removes the last one, and the responder hears every change.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    /** setValue. */
    public void m_94144_(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
        if (responder != null) responder.accept(this.value);
    }

    /** getValue. */
    public String m_94155_() {
        return value;
    }

    /** setMaxLength. */
    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) m_94144_(value);
    }

    /** setResponder. */
    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    @Override
    public void charTyped(char c) {
        if (value.length() < maxLength) m_94144_(value + c);
    }

    @Override
    public void backspace() {
        if (!value.isEmpty()) m_94144_(value.substring(0, value.length() - 1));
    }

    @Override
    public void render(GuiGraphics graphics, boolean focused) {
        graphics.record("editbox " + getMessage().getString() + " \"" + value + "\" " + bounds() + (focused ? " focused" : ""));
    }
}
