// Stand-in for the game's Minecraft client (the game can't be had here): one instance; execute runs at once; setScreen
// initialises the new screen at 640 x 400 and prints its title. The client's player is the acting player; the
// plain-named methods are the host's mouse, keyboard and tooltip input.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** options. */
    public final Options f_91066_ = new Options();
    /** The player this client plays as. */
    public ServerPlayer player;
    public Screen screen;
    private double mouseX = -1;
    private double mouseY = -1;

    /** getInstance. */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        task.run();
    }

    /** setScreen. */
    public void m_91152_(Screen screen) {
        this.screen = screen;
        if (screen == null) {
            System.out.println("[screen] closed");
            return;
        }
        screen.init(this, 640, 400);
        System.out.println("[screen] " + screen.getTitle().getString());
    }

    /** Renders the open screen with the mouse at a point; answers what it drew. */
    public List<String> render(int x, int y) {
        mouseX = x;
        mouseY = y;
        if (screen == null) return List.of();
        GuiGraphics graphics = new GuiGraphics();
        screen.m_88315_(graphics, x, y, 0f);
        return graphics.getLines();
    }

    public void click(double x, double y) {
        mouseX = x;
        mouseY = y;
        if (screen != null) screen.m_6375_(x, y, 0);
    }

    public void drag(double x, double y) {
        double dx = x - mouseX;
        double dy = y - mouseY;
        mouseX = x;
        mouseY = y;
        if (screen != null) screen.m_7979_(x, y, 0, dx, dy);
    }

    public void release() {
        if (screen != null) screen.m_6348_(mouseX, mouseY, 0);
    }

    public void scroll(double delta, boolean shift) {
        f_91066_.f_92090_.setDown(shift);
        if (screen != null) screen.m_6050_(mouseX, mouseY, delta);
        f_91066_.f_92090_.setDown(false);
    }

    public void type(String text) {
        for (char c : text.toCharArray()) {
            if (screen != null) screen.charTyped(c);
        }
    }

    public void key(String key) {
        if (screen != null) screen.keyPressed(key);
    }

    /** The tooltip lines of a stack: its name, then what the tooltip listeners add. */
    public List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.m_237113_(stack.m_41720_().toString()));
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(stack, player, lines));
        return lines.stream().map(Component::getString).toList();
    }
}
