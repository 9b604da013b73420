package com.obbelix.techup.client.gui;

import com.obbelix.techup.network.OpenResearchTreePacket;
import com.obbelix.techup.network.PurchaseNodePacket;
import com.obbelix.techup.network.TechupNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The shared research tree screen used for all trees. State is received from the server
 * via {@link OpenResearchTreePacket}; purchases are sent to the server.
 *
 * <p>The screen is <b>drag-to-pan</b>: grid positions are a base layout, while a running
 * {@code scrollX}/{@code scrollY} offset is added to every position during rendering and
 * hit-testing. Dragging with the left mouse button pans the view; the scroll wheel pans
 * vertically, or horizontally while shift is held. Pan offsets are clamped to the content size.
 */
public class ResearchTreeScreen extends Screen {

    // ---------------------------------------------------------------------------
    // Layout constants
    // ---------------------------------------------------------------------------

    private static final int NODE_SIZE = 32;
    /**
     * Columns are 70 px apart, leaving a 38 px gap for connector lines. For example, gridX 2 puts
     * a node at x = 40 + 2 * 70 = 180 before panning.
     */
    private static final int SPACING_X = NODE_SIZE + 38;
    private static final int SPACING_Y = NODE_SIZE + 18;

    /**
     * Colours are ARGB. The 0xB0 alpha darkens the node fill and icon without fully hiding them.
     */
    private static final int COLOR_LOCKED_OVERLAY = 0xB0000000;
    private static final int COLOR_BORDER_AVAILABLE = 0xFFFFD700;
    private static final int COLOR_BORDER_UNLOCKED = 0xFF55FF55;
    private static final int COLOR_BORDER_LOCKED = 0xFF555555;
    private static final int COLOR_LINE = 0xFF888888;

    // ---------------------------------------------------------------------------
    // State
    // ---------------------------------------------------------------------------

    private final String treeId;
    private final List<OpenResearchTreePacket.NodeState> nodes;
    private final Map<String, OpenResearchTreePacket.NodeState> nodesById = new HashMap<>();

    // Base grid positions (no scroll). Recomputed whenever the screen is (re)initialised.
    private final Map<String, int[]> baseGridPositions = new HashMap<>();

    // ID of the node currently selected for confirmation (click once to select, again to purchase).
    private String selectedNodeId = null;

    private int originX;
    private int originY;

    // Pan state: current scroll offset plus the clamp bounds, computed from the content
    // size and the screen size.
    private int scrollX = 0;
    private int scrollY = 0;
    private int minScrollX;
    private int maxScrollX;
    private int minScrollY;
    private int maxScrollY;

    // Drag-to-pan tracking.
    private boolean dragging = false;
    private double dragStartMouseX;
    private double dragStartMouseY;
    private int dragStartScrollX;
    private int dragStartScrollY;

    /** Pixels of pan per scroll-wheel notch. */
    private static final int SCROLL_WHEEL_STEP = NODE_SIZE + 8;

    /** Extra margin (px) beyond the content that panning may reveal. */
    private static final int SCREEN_MARGIN = 60;

    // ---------------------------------------------------------------------------
    // Constructor
    // ---------------------------------------------------------------------------

    protected ResearchTreeScreen(String treeId, List<OpenResearchTreePacket.NodeState> nodes) {
        // treeId must be non-empty, because substring(0, 1) throws on an empty string.
        super(Component.m_237113_(treeId.substring(0, 1).toUpperCase() + treeId.substring(1) + " Research"));
        this.treeId = treeId;
        this.nodes = nodes;
        // A duplicate id overwrites the earlier entry here, but both entries stay in nodes and are
        // both drawn.
        for (OpenResearchTreePacket.NodeState n : nodes) {
            nodesById.put(n.id(), n);
        }
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Everything is reset here because the clamp bounds are recomputed below. An old scroll
        // offset could otherwise lie outside the new bounds.
        baseGridPositions.clear();
        selectedNodeId = null;
        scrollX = 0;
        scrollY = 0;

        // ---- compute base grid positions and the content bounds -------------
        originX = 40;
        originY = 40;
        // These start at 0, so with no nodes the content size is negative and both pan ranges
        // collapse to 0.
        int maxGridX = 0;
        int maxGridY = 0;
        for (OpenResearchTreePacket.NodeState n : nodes) {
            int x = originX + n.gridX() * SPACING_X;
            int y = originY + n.gridY() * SPACING_Y;
            baseGridPositions.put(n.id(), new int[]{x, y});
            maxGridX = Math.max(maxGridX, x);
            maxGridY = Math.max(maxGridY, y);
        }
        // This is measured from the top-left node to the far edge of the last node. For example, a
        // maximum gridX of 3 gives maxGridX 250 and contentWidth 250 + 32 - 40 = 242.
        int contentWidth = (maxGridX + NODE_SIZE) - originX;
        int contentHeight = (maxGridY + NODE_SIZE) - originY;

        // ---- clamp bounds for the pan -----------------------------------------
        // The view starts at the top-left and can only be panned towards the rest of the
        // content, at most until the right/bottom edge plus SCREEN_MARGIN is visible.
        maxScrollX = 0;
        // Scroll offsets are zero or negative, and panning left reveals content on the right. For
        // example, with f_96543_ 200 and contentWidth 242, the bound is 200 - 242 - 40 - 60 =
        // -142. Math.min stops content that already fits from panning at all.
        minScrollX = Math.min(0, f_96543_ - contentWidth - originX - SCREEN_MARGIN);
        maxScrollY = 0;
        minScrollY = Math.min(0, f_96544_ - contentHeight - originY - SCREEN_MARGIN);

        // Close button
        m_142416_(Button.m_253074_(Component.m_237113_("Close"), btn -> m_7379_())
                .m_252987_(f_96543_ - 90, f_96544_ - 30, 70, 20)
                .m_253136_());
    }

    /** Returns the on-screen position for a node, i.e. base grid position plus pan offset. */
    private int[] pos(String nodeId) {
        int[] base = baseGridPositions.get(nodeId);
        // Ids with no base position yield null. Connector drawing skips such prerequisites.
        if (base == null) {
            return null;
        }
        return new int[]{base[0] + scrollX, base[1] + scrollY};
    }

    // ---------------------------------------------------------------------------
    // Rendering
    // ---------------------------------------------------------------------------

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);

        // Title
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 12, 0xFFD700);

        // Connector lines (drawn before nodes so they appear behind them)
        for (OpenResearchTreePacket.NodeState n : nodes) {
            // This is never null, because every entry in nodes got a base position when the screen
            // was set up.
            int[] to = pos(n.id());
            for (String prereqId : n.prerequisiteIds()) {
                int[] from = pos(prereqId);
                if (from == null) {
                    continue;
                }
                // Each line runs from the right-middle of the prerequisite to the left-middle of
                // the dependent node.
                drawConnector(graphics, from[0] + NODE_SIZE, from[1] + NODE_SIZE / 2,
                        to[0], to[1] + NODE_SIZE / 2);
            }
        }

        // Nodes
        for (OpenResearchTreePacket.NodeState n : nodes) {
            renderNode(graphics, n, mouseX, mouseY);
        }

        // Widgets (close button)
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        // Navigation hint text.
        graphics.m_280056_(f_96547_, "Scroll or drag to navigate", 10, f_96544_ - 12, 0xFF888888, false);

        // Hover tooltip
        renderHoverTooltip(graphics, mouseX, mouseY);

        // Confirmation panel if a node is selected
        if (selectedNodeId != null) {
            renderConfirmPanel(graphics);
        }
    }

    private void drawConnector(GuiGraphics graphics, int x1, int y1, int x2, int y2) {
        // Draw a simple L-shaped line: horizontal from source, vertical, then horizontal to target
        int midX = (x1 + x2) / 2;
        graphics.m_280509_(x1, y1 - 1, midX, y1 + 1, COLOR_LINE);
        // The +1 lets the vertical bar reach the bottom horizontal bar even when y1 equals y2.
        graphics.m_280509_(midX - 1, Math.min(y1, y2), midX + 1, Math.max(y1, y2) + 1, COLOR_LINE);
        graphics.m_280509_(midX, y2 - 1, x2, y2 + 1, COLOR_LINE);
    }

    private void renderNode(GuiGraphics graphics, OpenResearchTreePacket.NodeState n, int mouseX, int mouseY) {
        int[] pos = pos(n.id());
        int x = pos[0];
        int y = pos[1];

        // Border
        int borderColor;
        if (n.unlockedByMe()) {
            borderColor = COLOR_BORDER_UNLOCKED;
        } else if (n.prerequisitesMet()) {
            borderColor = COLOR_BORDER_AVAILABLE;
        } else {
            borderColor = COLOR_BORDER_LOCKED;
        }

        // Draw border rectangle (outer border + inner fill)
        graphics.m_280509_(x - 2, y - 2, x + NODE_SIZE + 2, y + NODE_SIZE + 2, borderColor);
        graphics.m_280509_(x, y, x + NODE_SIZE, y + NODE_SIZE, 0xFF202020);

        // Item icon
        Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(n.itemId()));
        ItemStack stack = new ItemStack(item);
        // An offset of 8 centres the 16 px item icon in the 32 px cell: (32 - 16) / 2 = 8.
        graphics.m_280480_(stack, x + 8, y + 8);

        // Locked overlay
        if (!n.prerequisitesMet() && !n.unlockedByMe()) {
            graphics.m_280509_(x, y, x + NODE_SIZE, y + NODE_SIZE, COLOR_LOCKED_OVERLAY);
        }
    }

    // ---------------------------------------------------------------------------
    // Tooltip
    // ---------------------------------------------------------------------------

    private OpenResearchTreePacket.NodeState nodeAt(int mouseX, int mouseY) {
        // Hit-testing uses the same panned positions as rendering. Both edges are inclusive, and
        // the first node in list order wins where cells touch.
        for (OpenResearchTreePacket.NodeState n : nodes) {
            int[] pos = pos(n.id());
            if (mouseX >= pos[0] && mouseX <= pos[0] + NODE_SIZE
                    && mouseY >= pos[1] && mouseY <= pos[1] + NODE_SIZE) {
                return n;
            }
        }
        return null;
    }

    private void renderHoverTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        OpenResearchTreePacket.NodeState hovered = nodeAt(mouseX, mouseY);
        if (hovered == null) {
            return;
        }

        List<Component> lines = new ArrayList<>();
        lines.add(Component.m_237113_(hovered.displayName()));
        lines.add(Component.m_237113_(hovered.description()));

        if (!hovered.additionalItemIds().isEmpty()) {
            lines.add(Component.m_237113_("Also covers: " + String.join(", ", hovered.additionalItemIds())));
        }

        // Costs are listed only for a node that can be bought now, matching the click rule.
        if (hovered.unlockedByMe()) {
            lines.add(Component.m_237113_("Unlocked"));
        } else if (!hovered.prerequisitesMet()) {
            lines.add(Component.m_237113_("Locked - unlock the prerequisite first"));
        } else {
            lines.add(Component.m_237113_("Cost: " + hovered.currencyCost() + " currency, "
                    + hovered.xpCost() + " XP levels"));
            for (OpenResearchTreePacket.ExtraCostDisplay extra : hovered.extraCosts()) {
                lines.add(Component.m_237113_(" + " + extra.amount() + "x " + extra.itemId()));
            }
        }

        graphics.m_280677_(f_96547_, lines, Optional.empty(), mouseX, mouseY);
    }

    // ---------------------------------------------------------------------------
    // Confirmation panel
    // ---------------------------------------------------------------------------

    private void renderConfirmPanel(GuiGraphics graphics) {
        OpenResearchTreePacket.NodeState n = nodesById.get(selectedNodeId);
        // If the selected id is no longer in nodesById, no panel is drawn.
        if (n == null) {
            return;
        }
        int panelX = f_96543_ / 2 - 100;
        int panelY = f_96544_ - 70;
        graphics.m_280509_(panelX, panelY, panelX + 200, panelY + 50, 0xE0101010);
        graphics.m_280137_(f_96547_,
                n.displayName(), f_96543_ / 2, panelY + 6, 0xFFFFFF);
        graphics.m_280137_(f_96547_,
                n.currencyCost() + " currency, " + n.xpCost() + " XP levels",
                f_96543_ / 2, panelY + 18, 0xB57EDC);
        // Click on the node again to purchase; the selected panel gives visual feedback
    }

    // ---------------------------------------------------------------------------
    // Input
    // ---------------------------------------------------------------------------

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The cast truncates fractional mouse coordinates toward zero before hit-testing.
        OpenResearchTreePacket.NodeState clicked = nodeAt((int) mouseX, (int) mouseY);
        if (clicked != null) {
            // Buying takes two clicks on the same node. A click on another node moves the
            // selection to it, and either outcome consumes the click.
            if (!clicked.unlockedByMe() && clicked.prerequisitesMet()) {
                if (clicked.id().equals(selectedNodeId)) {
                    // Second click: send purchase to server
                    TechupNetwork.CHANNEL.sendToServer(new PurchaseNodePacket(treeId, clicked.id()));
                    selectedNodeId = null;
                } else {
                    selectedNodeId = clicked.id();
                }
                return true;
            } else {
                // Clicks on owned or locked nodes still consume the event, so a drag never starts
                // on a node.
                selectedNodeId = null;
                return true;
            }
        }
        // Let close button etc. handle it
        if (super.m_6375_(mouseX, mouseY, button)) {
            return true;
        }
        // Clicking empty space cancels any pending purchase.
        selectedNodeId = null;
        // Start drag-to-pan on left click.
        if (button == 0) {
            dragging = true;
            dragStartMouseX = mouseX;
            dragStartMouseY = mouseY;
            dragStartScrollX = scrollX;
            dragStartScrollY = scrollY;
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (dragging) {
            // Pan by the difference between the current mouse position and where the drag
            // started, clamped to the pan bounds.
            scrollX = clamp((int) (dragStartScrollX + (mouseX - dragStartMouseX)), minScrollX, maxScrollX);
            scrollY = clamp((int) (dragStartScrollY + (mouseY - dragStartMouseY)), minScrollY, maxScrollY);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // Any left release ends the drag, even if it started outside this screen.
            dragging = false;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // With shift held the wheel pans horizontally, otherwise vertically. Scrolling past
        // the content edge naturally stops at the clamp.
        if (Minecraft.m_91087_().f_91066_.f_92090_.m_90857_()) {
            // One wheel notch pans 40 px. The product is truncated, so a delta of 0.5 pans 20 px.
            // A positive delta moves toward offset 0.
            scrollX = clamp((int) (scrollX + delta * SCROLL_WHEEL_STEP), minScrollX, maxScrollX);
        } else {
            scrollY = clamp((int) (scrollY + delta * SCROLL_WHEEL_STEP), minScrollY, maxScrollY);
        }
        // Wheel events are always consumed, even when the offset is already at a bound.
        return true;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

}
