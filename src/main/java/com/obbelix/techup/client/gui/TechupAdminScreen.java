package com.obbelix.techup.client.gui;

import com.obbelix.techup.network.OpenAdminGuiPacket;
import com.obbelix.techup.network.RenameAgePacket;
import com.obbelix.techup.network.RequestConfigPacket;
import com.obbelix.techup.network.TechupNetwork;
import com.obbelix.techup.network.ToggleModulePacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Admin screen. It lists every module as a toggle button showing its current state, each age
 * as an editable name + description row, and entry points to the research tree editor and the
 * config editor.
 *
 * <p>Module toggles and age edits send packets to the server. The {@code enabled} flags here
 * are local mirrors of the {@link OpenAdminGuiPacket} snapshot.
 */
public class TechupAdminScreen extends Screen {

    // ---------------------------------------------------------------------------
    // State
    // ---------------------------------------------------------------------------

    private final List<OpenAdminGuiPacket.ModuleState> modules;
    /** Server-sourced age snapshot, used when the screen is initialised to build the edit rows. */
    private final List<OpenAdminGuiPacket.AgeState> ages;

    /**
     * Live name/description fields for one age, read when that age row's "Save" is clicked.
     * {@code ageId} is the id the edit is applied to.
     */
    private record AgeRow(EditBox nameBox, EditBox descBox, String ageId) {}

    /**
     * This is rebuilt on every setup, in the same order as the age widgets.
     */
    private final List<AgeRow> ageRows = new ArrayList<>();

    protected TechupAdminScreen(List<OpenAdminGuiPacket.ModuleState> modules,
                                List<OpenAdminGuiPacket.AgeState> ages) {
        super(Component.m_237113_("Techup Admin"));
        this.modules = modules;
        this.ages = ages;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Setup can run more than once, and clearing here stops rows from earlier runs piling up.
        ageRows.clear();
        int rowHeight = 22;
        int y = 24;
        // Centre a 400 px-wide column, keeping at least a 10 px left margin.
        int leftX = Math.max(10, (this.f_96543_ - 400) / 2);

        // Header: modules.
        this.m_142416_(new StringWidget(leftX, y, 200, 12,
                Component.m_237113_("Modules"), this.f_96547_));
        y += 16;

        // One toggle button per module. Label shows current enabled/disabled state.
        for (OpenAdminGuiPacket.ModuleState state : modules) {
            // The id is copied per iteration, so each button's lambda toggles its own module.
            final String moduleId = state.id();
            Button button = Button.m_253074_(moduleLabel(state),
                            btn -> onToggleModule(moduleId, btn))
                    .m_252987_(leftX, y, 260, 20)
                    .m_253136_();
            this.m_142416_(button);
            y += rowHeight;
        }

        y += 10;

        // Header: ages (editable name + description, with a Save button per age).
        this.m_142416_(new StringWidget(leftX, y, 200, 12,
                Component.m_237113_("Ages (name | description)"), this.f_96547_));
        y += 16;

        for (OpenAdminGuiPacket.AgeState age : ages) {
            EditBox nameBox = new EditBox(this.f_96547_, leftX, y, 120, 20, Component.m_237113_("name"));
            nameBox.m_94199_(64);
            nameBox.m_94144_(age.name());
            this.m_142416_(nameBox);

            EditBox descBox = new EditBox(this.f_96547_, leftX + 125, y, 200, 20, Component.m_237113_("description"));
            descBox.m_94199_(256);
            descBox.m_94144_(age.description());
            this.m_142416_(descBox);

            // The row holds the boxes themselves, so Save sends whatever text they contain at
            // click time.
            final AgeRow row = new AgeRow(nameBox, descBox, age.id());
            ageRows.add(row);
            Button saveButton = Button.m_253074_(Component.m_237113_("Save"),
                            btn -> onSaveAge(row))
                    .m_252987_(leftX + 330, y, 50, 20)
                    .m_253136_();
            this.m_142416_(saveButton);
            y += rowHeight;
        }

        y += 10;

        // Header: research node editing.
        this.m_142416_(new StringWidget(leftX, y, 300, 12,
                Component.m_237113_("Research Nodes"), this.f_96547_));
        y += 16;

        // Research Tree Editor button: opens the tree select screen.
        this.m_142416_(Button.m_253074_(Component.m_237113_("Open Tree Editor..."),
                        btn -> Minecraft.m_91087_().m_91152_(new TreeSelectScreen(this)))
                .m_252987_(leftX, y, 200, 20)
                .m_253136_());

        y += 26;
        // Edit Config button: requests the current config from the server.
        this.m_142416_(Button.m_253074_(Component.m_237113_("Edit Config..."),
                        btn -> TechupNetwork.CHANNEL.sendToServer(new RequestConfigPacket()))
                .m_252987_(leftX, y, 200, 20)
                .m_253136_());

        y += 30;

        // Close button.
        this.m_142416_(Button.m_253074_(Component.m_237113_("Close"), btn -> m_7379_())
                .m_252987_(leftX, y, 100, 20)
                .m_253136_());
    }

    private Component moduleLabel(OpenAdminGuiPacket.ModuleState state) {
        String status = state.enabled() ? "ON" : "OFF";
        return Component.m_237113_(state.displayName() + ": " + status);
    }

    /**
     * The local state and label flip before the server answers. A lookup by id keeps this correct
     * after earlier toggles replaced list entries.
     */
    private void onToggleModule(String moduleId, Button button) {
        // Find the matching state and flip it, updating our local copy and the button label.
        int index = -1;
        for (int i = 0; i < modules.size(); i++) {
            if (modules.get(i).id().equals(moduleId)) {
                index = i;
                break;
            }
        }
        // An unknown id changes nothing and sends no packet.
        if (index < 0) {
            return;
        }
        OpenAdminGuiPacket.ModuleState current = modules.get(index);
        boolean newValue = !current.enabled();
        OpenAdminGuiPacket.ModuleState updated = new OpenAdminGuiPacket.ModuleState(
                current.id(), current.displayName(), newValue);
        // modules must be a modifiable list, because set throws on an unmodifiable one.
        modules.set(index, updated);
        button.m_93666_(moduleLabel(updated));

        // Send the change to the server.
        TechupNetwork.CHANNEL.sendToServer(new ToggleModulePacket(moduleId, newValue));
    }

    private void onSaveAge(AgeRow row) {
        // Send the edited name/description to the server.
        TechupNetwork.CHANNEL.sendToServer(new RenameAgePacket(
                row.ageId(),
                row.nameBox().m_94155_(),
                row.descBox().m_94155_()));
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 8, 0xFFFFFF);
    }
}
