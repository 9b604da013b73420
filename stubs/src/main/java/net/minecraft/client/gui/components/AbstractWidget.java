// Stand-in for the game's AbstractWidget (the game can't be had here): a widget's bounds and message.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    private Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** setMessage. */
    public void m_93666_(Component message) {
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    protected String bounds() {
        return "at " + x + "," + y + " " + width + "x" + height;
    }

    /** Host: a click on the widget. */
    public void onClick() {
    }

    /** Host: a character typed while focused. */
    public void charTyped(char c) {
    }

    /** Host: backspace while focused. */
    public void backspace() {
    }

    public abstract void render(GuiGraphics graphics, boolean focused);
}
