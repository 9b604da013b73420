// Stand-in for the game's StringWidget (the game can't be had here): a text label.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class StringWidget extends AbstractWidget {

    public StringWidget(int x, int y, int width, int height, Component message, Font font) {
        super(x, y, width, height, message);
    }

    @Override
    public void render(GuiGraphics graphics, boolean focused) {
        graphics.record("label \"" + getMessage().getString() + "\" at " + x + "," + y);
    }
}
