package com.obbelix.techup.client.gui;

import com.obbelix.techup.network.RequestNodeEditorPacket;
import com.obbelix.techup.network.TechupNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Screen shown when "Open Tree Editor..." is clicked on the admin screen. Lists the research
 * trees as buttons; clicking one sends a {@link RequestNodeEditorPacket} for that tree to the
 * server.
 */
public class TreeSelectScreen extends Screen {

    /** Tree ids offered for editing. */
    private static final String[] TREE_IDS = {
            "tribal", "ancient", "iron", "gunpowder", "steam", "magic", "nether", "end"
    };

    /** The screen that opened this one, shown again by Back. */
    private final Screen parent;

    protected TreeSelectScreen(Screen parent) {
        super(Component.m_237113_("Select a Research Tree to Edit"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int buttonWidth = 160;
        int rowHeight = 24;
        // Centre the block of buttons vertically but clamp to a safe top margin.
        int startY = Math.max(30, (this.f_96544_ - TREE_IDS.length * rowHeight) / 2);
        int x = (this.f_96543_ - buttonWidth) / 2;
        for (int i = 0; i < TREE_IDS.length; i++) {
            // The id is copied per iteration so each button's lambda requests its own tree.
            final String treeId = TREE_IDS[i];
            // Capitalize the first letter.
            String label = treeId.substring(0, 1).toUpperCase() + treeId.substring(1) + " Nodes";
            int y = startY + i * rowHeight;
            this.m_142416_(Button.m_253074_(Component.m_237113_(label),
                            btn -> TechupNetwork.CHANNEL.sendToServer(new RequestNodeEditorPacket(treeId)))
                    .m_252987_(x, y, buttonWidth, 20)
                    .m_253136_());
        }
        // Back button below the tree buttons.
        this.m_142416_(Button.m_253074_(Component.m_237113_("Back"), btn -> Minecraft.m_91087_().m_91152_(parent))
                .m_252987_(x, startY + TREE_IDS.length * rowHeight + 10, buttonWidth, 20)
                .m_253136_());
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 12, 0xFFD700);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
