// Stand-in for the game's GuiGraphics (the game can't be had here): draws nothing, and records each call as a line
// (texts with position and colour, filled rectangles, item icons, tooltips) for the console and tests to read.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final List<String> lines = new ArrayList<>();

    public List<String> getLines() {
        return lines;
    }

    public void record(String line) {
        lines.add(line);
    }

    private static String colour(int colour) {
        return String.format("#%08X", colour);
    }

    /** drawCenteredString. */
    public void m_280653_(Font font, Component text, int x, int y, int colour) {
        m_280137_(font, text.getString(), x, y, colour);
    }

    /** drawCenteredString. */
    public void m_280137_(Font font, String text, int x, int y, int colour) {
        record("text \"" + text + "\" centred at " + x + "," + y + " " + colour(colour));
    }

    /** drawString. */
    public int m_280056_(Font font, String text, int x, int y, int colour, boolean shadow) {
        record("text \"" + text + "\" at " + x + "," + y + " " + colour(colour));
        return x + text.length() * 6;
    }

    /** fill. */
    public void m_280509_(int x1, int y1, int x2, int y2, int colour) {
        record("fill " + x1 + "," + y1 + " to " + x2 + "," + y2 + " " + colour(colour));
    }

    /** renderItem. */
    public void m_280480_(ItemStack stack, int x, int y) {
        record("item " + BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()) + " at " + x + "," + y);
    }

    /** renderTooltip. */
    public void m_280677_(Font font, List<Component> lines, Optional<?> image, int x, int y) {
        record("tooltip at " + x + "," + y + ": "
                + lines.stream().map(Component::getString).collect(Collectors.joining(" | ")));
    }
}
