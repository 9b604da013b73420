// Stand-in for the game's StringWidget (the game can't be had here): a text label, which takes no clicks.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class StringWidget extends AbstractWidget {

    public StringWidget(int x, int y, int width, int height, Component message, Font font) {
        super(x, y, width, height, message);
    }

    /** A label takes no clicks. */
    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return false;
    }

    @Override
    public void render(GuiGraphics graphics, boolean focused) {
        graphics.record("label \"" + getMessage().getString() + "\" at " + x + "," + y);
    }
}
