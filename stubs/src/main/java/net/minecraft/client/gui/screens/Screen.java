// Stand-in for the game's Screen (the game can't be had here): a titled screen with renderable widgets in order and a
// focused widget. A click goes to the first widget under the point (it takes focus; a button presses); typed
// characters and backspace go to the focused widget; Escape closes.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    /** title. */
    protected final Component f_96539_;
    /** width. */
    public int f_96543_;
    /** height. */
    public int f_96544_;
    /** font. */
    protected Font f_96547_;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public Component getTitle() {
        return f_96539_;
    }

    /** Host: sizes the screen, clears its widgets and runs its init. */
    public void init(Minecraft minecraft, int width, int height) {
        f_96543_ = width;
        f_96544_ = height;
        f_96547_ = new Font();
        m_169413_();
        m_7856_();
    }

    /** init. */
    protected void m_7856_() {
    }

    /** addRenderableWidget. */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** clearWidgets. */
    protected void m_169413_() {
        widgets.clear();
        focused = null;
    }

    /** setInitialFocus. */
    protected void m_264313_(AbstractWidget widget) {
        focused = widget;
    }

    /** onClose. */
    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(null);
    }

    /** isPauseScreen. */
    public boolean m_7043_() {
        return true;
    }

    /** render: draws the widgets. */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : widgets) widget.render(graphics, widget == focused);
    }

    /** renderBackground. */
    public void m_280273_(GuiGraphics graphics) {
        graphics.record("background");
    }

    /** mouseClicked. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : List.copyOf(widgets)) {
            if (widget.isMouseOver(mouseX, mouseY)) {
                focused = widget;
                widget.onClick();
                return true;
            }
        }
        return false;
    }

    /** mouseDragged. */
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    /** mouseReleased. */
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return false;
    }

    /** mouseScrolled. */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    /** Host: a typed character reaches the focused widget. */
    public void charTyped(char c) {
        if (focused != null) focused.charTyped(c);
    }

    /** Host: a key: "escape" closes, "backspace" reaches the focused widget. */
    public void keyPressed(String key) {
        if (key.equals("escape")) m_7379_();
        else if (key.equals("backspace") && focused != null) focused.backspace();
    }
}
