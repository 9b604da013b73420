/*
 * Builds a two-column form from a key-to-value map of config settings, with one label and one text
 * box per key. Pressing the save button sends the current text of every box to the server in a
 * SaveConfigPacket. The key order of the incoming map fixes the on-screen order. The boxes map is
 * filled as the widgets are built, and the save step reads only that map, so only keys that
 * received a box are sent.
 */
package com.obbelix.techup.client.gui;

import com.obbelix.techup.network.SaveConfigPacket;
import com.obbelix.techup.network.TechupNetwork;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Simple config screen showing one edit box per config key with a friendly
 * human-readable label. Saving sends the full set of values to the server.
 */
public class ConfigScreen extends Screen {

    /** Maps each config key to a human-readable label. Unknown keys fall back to the raw key. */
    private static final Map<String, String> FRIENDLY_NAMES = new LinkedHashMap<>();
    static {
        FRIENDLY_NAMES.put("ageTrack.populationThresholdPercent", "Age Advance: % of Players Required");
        FRIENDLY_NAMES.put("research.currencyItemId", "Research Currency Item");
        FRIENDLY_NAMES.put("research.currencyDiscountPerUnlock", "Currency Discount per Unlock");
        FRIENDLY_NAMES.put("research.currencyFloorPercent", "Currency Cost Floor (%)");
        FRIENDLY_NAMES.put("research.xpDiscountPerUnlock", "XP Discount per Unlock");
        FRIENDLY_NAMES.put("research.xpFloorPercent", "XP Cost Floor (%)");
        FRIENDLY_NAMES.put("gating.blockCrafting", "Block Crafting of Unresearched Items");
        FRIENDLY_NAMES.put("gating.durabilityExtraLossPerAgeAhead", "Extra Durability Loss per Age Ahead");
        FRIENDLY_NAMES.put("gating.miningSpeedReductionPerAgeAhead", "Mining Speed Penalty per Age Ahead");
        FRIENDLY_NAMES.put("gating.attackSpeedReductionPerAgeAhead", "Attack Speed Penalty per Age Ahead");
        FRIENDLY_NAMES.put("gating.armorReductionPerAgeAhead", "Armor Penalty per Age Ahead");
        FRIENDLY_NAMES.put("gating.toughnessReductionPerAgeAhead", "Toughness Penalty per Age Ahead");
        FRIENDLY_NAMES.put("gating.sideTrackDurabilityExtraLoss", "Side-Track: Extra Durability Loss");
        FRIENDLY_NAMES.put("gating.sideTrackMiningSpeedReduction", "Side-Track: Mining Speed Penalty");
        FRIENDLY_NAMES.put("gating.sideTrackAttackSpeedReduction", "Side-Track: Attack Speed Penalty");
        FRIENDLY_NAMES.put("gating.sideTrackArmorReduction", "Side-Track: Armor Penalty");
        FRIENDLY_NAMES.put("gating.sideTrackToughnessReduction", "Side-Track: Toughness Penalty");
        FRIENDLY_NAMES.put("darkAge.triggerThresholdPercent", "Dark Age: Trigger % of Players Dead");
        FRIENDLY_NAMES.put("darkAge.deathWindowSeconds", "Dark Age: Death Window (seconds)");
        FRIENDLY_NAMES.put("darkAge.darkAgeDurationSeconds", "Dark Age: Duration (seconds)");
        FRIENDLY_NAMES.put("darkAge.cooldownSeconds", "Dark Age: Cooldown After End (seconds)");
        FRIENDLY_NAMES.put("darkAge.costMultiplier", "Dark Age: Research Cost Multiplier");
    }

    /**
     * Stored by reference as passed in; its key set fixes keysInOrder, and its values give each
     * box its starting text.
     */
    private final Map<String, String> originalValues;
    private final List<String> keysInOrder = new ArrayList<>();
    private final Map<String, EditBox> boxes = new LinkedHashMap<>();

    protected ConfigScreen(Map<String, String> values) {
        super(Component.m_237113_("Techup Config"));
        this.originalValues = values;
        keysInOrder.addAll(values.keySet());
    }

    private String labelFor(String key) {
        return FRIENDLY_NAMES.getOrDefault(key, key);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Emptied first so that building the widgets again leaves no boxes from an earlier build,
        // since onSave reads only this map.
        boxes.clear();
        int rowHeight = 34;
        int colWidth = 340;
        int gap = 40;
        int startY = 26;
        // Centres the 720-wide block (two 340 columns plus a 40 gap) within f_96543_, never closer
        // than 10 to the left edge; for example, f_96543_ = 800 gives leftX = 40 and rightX = 420,
        // while any f_96543_ of 740 or less gives leftX = 10.
        int leftX = Math.max(10, (this.f_96543_ - colWidth * 2 - gap) / 2);
        int rightX = leftX + colWidth + gap;
        // First half of the keys goes in the left column, the rest in the right one.
        int half = (keysInOrder.size() + 1) / 2;

        for (int i = 0; i < keysInOrder.size(); i++) {
            String key = keysInOrder.get(i);
            boolean leftColumn = i < half;
            int col = leftColumn ? leftX : rightX;
            // The row index restarts at 0 for the right column; with 5 keys, half = 3, so keys 0
            // to 2 fill rows 0 to 2 on the left and keys 3 and 4 fill rows 0 and 1 on the right.
            int row = leftColumn ? i : (i - half);
            // Each 34-high row holds a 12-high label at y and an 18-high box at y + 14, leaving a
            // small gap before the next row.
            int y = startY + row * rowHeight;
            this.m_142416_(new StringWidget(
                col, y, colWidth, 12,
                Component.m_237113_(labelFor(key)),
                this.f_96547_
            ));
            EditBox box = new EditBox(this.f_96547_, col, y + 14, colWidth, 18, Component.m_237113_(key));
            box.m_94199_(128);
            // Each box starts with the value the map held for its key when the screen was created,
            // not any later edit.
            box.m_94144_(originalValues.get(key));
            this.m_142416_(box);
            boxes.put(key, box);
        }

        // The left column always holds the most rows (half), so placing the buttons 14 below where
        // its next row would start clears both columns; for 5 keys this gives 26 + 3 * 34 + 14 =
        // 142.
        int bottomY = startY + half * rowHeight + 14;
        this.m_142416_(Button.m_253074_(Component.m_237113_("Save All"), btn -> onSave())
            .m_252987_(leftX, bottomY, 110, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Close"), btn -> m_7379_())
            .m_252987_(leftX + 120, bottomY, 110, 20).m_253136_());
    }

    private void onSave() {
        // The LinkedHashMap keeps the on-screen key order in the packet. Values are the raw box
        // text with no parsing or checking here, and nothing closes the screen after sending.
        Map<String, String> updated = new LinkedHashMap<>();
        for (Map.Entry<String, EditBox> entry : boxes.entrySet()) {
            updated.put(entry.getKey(), entry.getValue().m_94155_());
        }
        TechupNetwork.CHANNEL.sendToServer(new SaveConfigPacket(updated));
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        // Drawn after the first call and before super, so the widgets drawn by super appear on top
        // of the title.
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 8, 0xFFD700);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
