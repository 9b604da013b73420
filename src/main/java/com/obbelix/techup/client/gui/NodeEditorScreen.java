/*
 * Edits the nodes of one tree on the client as a small state machine: the current* fields hold a
 * working copy of a single node, and each mode's build method lays out widgets from that copy.
 * Every handler changes state and then calls rebuild(), so the widgets always reflect the fields.
 * Handlers that leave a mode call syncFieldsFromBoxes() first, so text typed into the form or
 * amount boxes is copied back before those boxes are replaced. Save and delete send packets over
 * TechupNetwork built from the fields, while export and import send only the tree id and a flag.
 * The item picker fills one of three targets chosen by pickerTarget and returns to the mode that
 * opened it.
 */
package com.obbelix.techup.client.gui;

import com.obbelix.techup.network.DeleteNodePacket;
import com.obbelix.techup.network.ExportImportTreePacket;
import com.obbelix.techup.network.OpenNodeEditorPacket;
import com.obbelix.techup.network.SaveNodePacket;
import com.obbelix.techup.network.TechupNetwork;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Visual node editor for a tree. All interactive elements are vanilla buttons and edit boxes; each mode
 * rebuilds the widget set from scratch.
 */
public class NodeEditorScreen extends Screen {

    /**
     * The active mode decides which build method rebuild() runs; it persists across rebuilds, so a
     * handler switches views by assigning it before calling rebuild().
     */
    private enum Mode { FORM, ITEM_PICKER, PREREQ_PICKER, PLACEMENT_PICKER, EXTRA_COST_LIST, ADDITIONAL_ITEMS_LIST }

    /**
     * Which slot the item picker is currently filling — the main item, an extra cost item, or an
     * additional item that also counts as this node.
     */
    private enum PickerTarget { MAIN_ITEM, EXTRA_COST, ADDITIONAL_ITEM }

    /**
     * Passed with every packet this screen sends, so all saves, deletes and exports apply to the
     * tree the screen was opened for.
     */
    private final String treeId;
    /**
     * This class only reads the list; it supplies the node buttons, the prerequisite choices and
     * the occupied-cell markers in the placement grid.
     */
    private final List<OpenNodeEditorPacket.EditableNode> nodes;

    private Mode mode = Mode.FORM;
    private PickerTarget pickerTarget = PickerTarget.MAIN_ITEM;

    /**
     * Working copy of the node being edited; every mode reads from these fields, and only onSave
     * turns them into a packet.
     */
    private String currentId = "";
    private String currentName = "";
    private String currentDesc = "";
    /**
     * Default main item for a new node; loadIntoFields(null) resets to the same value.
     */
    private String currentItemId = "minecraft:stick";
    /** Other items that also count as this node. */
    private final List<String> currentAdditionalItemIds = new ArrayList<>();
    /**
     * A LinkedHashSet keeps each prerequisite once while preserving the order they were toggled
     * on, which is the order shown in the form label and sent on save.
     */
    private final Set<String> currentPrereqs = new LinkedHashSet<>();
    /**
     * Currency and XP are kept as raw text so that partly typed input survives a rebuild; they are
     * parsed only in onSave, where bad text becomes 0.
     */
    private String currentCurrency = "0";
    private String currentXp = "0";
    /**
     * Amounts here are refreshed from extraCostAmountBoxes by index in syncFieldsFromBoxes, so
     * entry i must correspond to box i.
     */
    private final List<SaveNodePacket.ExtraCostInput> currentExtraCosts = new ArrayList<>();
    private boolean currentStarting = false;
    private int currentGridX = 0;
    private int currentGridY = 0;

    /**
     * Assigned only in form mode; after the form is left they still refer to the last form's
     * boxes, whose text already matches the fields, so reading them from another mode writes back
     * the same values.
     */
    private EditBox idBox, nameBox, descBox, currencyBox, xpBox;

    /**
     * Search text and page survive rebuilds, which matters because the picker is rebuilt on every
     * keystroke in the search box.
     */
    private String itemPickerSearch = "";
    private int itemPickerPage = 0;

    /**
     * The title capitalises the first character of the tree id, so "mining" gives "Mining Node
     * Editor"; an empty id would make substring throw.
     */
    protected NodeEditorScreen(String treeId, List<OpenNodeEditorPacket.EditableNode> nodes) {
        super(Component.m_237113_(treeId.substring(0, 1).toUpperCase() + treeId.substring(1) + " Node Editor"));
        this.treeId = treeId;
        this.nodes = nodes;
    }

    @Override
    protected void m_7856_() {
        // Delegates to rebuild() so the first layout uses the same per-mode code as every later
        // change, including whatever mode is currently set.
        rebuild();
    }

    private void rebuild() {
        m_169413_();
        switch (mode) {
            case FORM -> buildFormMode();
            case ITEM_PICKER -> buildItemPickerMode();
            case PREREQ_PICKER -> buildPrereqPickerMode();
            case PLACEMENT_PICKER -> buildPlacementPickerMode();
            case EXTRA_COST_LIST -> buildExtraCostListMode();
            case ADDITIONAL_ITEMS_LIST -> buildAdditionalItemsListMode();
        }
    }

    /**
     * Lays out a node list in a left column and the form in a right column starting at x=170, with
     * form rows 32 px apart (10 px label, then the widget).
     */
    private void buildFormMode() {
        int listX = 10;
        int listY = 30;
        // Resets to defaults without syncing first, so anything typed but not saved is discarded.
        m_142416_(Button.m_253074_(Component.m_237113_("+ New Node"), btn -> {
            loadIntoFields(null);
            rebuild();
        }).m_252987_(listX, listY, 140, 20).m_253136_());
        listY += 26;
        for (OpenNodeEditorPacket.EditableNode n : nodes) {
            final int y = listY;
            m_142416_(Button.m_253074_(Component.m_237113_(n.id()), btn -> {
                // Loads the clicked node over the working copy without syncing, discarding unsaved
                // edits to the previous node.
                loadIntoFields(n);
                rebuild();
            }).m_252987_(listX, y, 140, 18).m_253136_());
            listY += 20;
        }

        int formX = 170;
        int y = 30;
        int fieldWidth = 200;

        addLabel(formX, y, "Id");
        idBox = new EditBox(f_96547_, formX, y + 10, fieldWidth, 16, Component.m_237113_("id"));
        // The box is created fresh on every rebuild, so its text must be seeded from the field or
        // typed input would vanish.
        idBox.m_94144_(currentId);
        m_142416_(idBox);
        y += 32;

        addLabel(formX, y, "Name");
        nameBox = new EditBox(f_96547_, formX, y + 10, fieldWidth, 16, Component.m_237113_("name"));
        nameBox.m_94144_(currentName);
        m_142416_(nameBox);
        y += 32;

        addLabel(formX, y, "Description");
        descBox = new EditBox(f_96547_, formX, y + 10, fieldWidth, 16, Component.m_237113_("description"));
        descBox.m_94144_(currentDesc);
        m_142416_(descBox);
        y += 32;

        addLabel(formX, y, "Item: " + currentItemId);
        m_142416_(Button.m_253074_(Component.m_237113_("Browse Items..."), btn -> {
            // Syncs before switching mode because the rebuild replaces the form boxes and their
            // text would otherwise be lost.
            syncFieldsFromBoxes();
            pickerTarget = PickerTarget.MAIN_ITEM;
            mode = Mode.ITEM_PICKER;
            rebuild();
        }).m_252987_(formX, y + 10, fieldWidth, 18).m_253136_());
        y += 32;

        String additionalSummary = currentAdditionalItemIds.isEmpty()
                ? "(none)" : currentAdditionalItemIds.size() + " additional item(s)";
        addLabel(formX, y, "Also Counts As: " + additionalSummary);
        m_142416_(Button.m_253074_(Component.m_237113_("Manage Additional Items..."), btn -> {
            syncFieldsFromBoxes();
            mode = Mode.ADDITIONAL_ITEMS_LIST;
            rebuild();
        }).m_252987_(formX, y + 10, fieldWidth, 18).m_253136_());
        y += 32;

        // The empty case only changes the label text; whether the node is a starting node is the
        // separate flag toggled further down.
        addLabel(formX, y, "Prerequisites: " + (currentPrereqs.isEmpty()
                ? "(none - starting node)" : String.join(", ", currentPrereqs)));
        m_142416_(Button.m_253074_(Component.m_237113_("Choose Prerequisites..."), btn -> {
            syncFieldsFromBoxes();
            mode = Mode.PREREQ_PICKER;
            rebuild();
        }).m_252987_(formX, y + 10, fieldWidth, 18).m_253136_());
        y += 32;

        // Currency Cost and XP Levels share one row, each with its own label above its own box.
        addLabel(formX, y, "Currency Cost");
        // The two boxes are 95 px wide with the second offset by 105, so 95 + 10 + 95 fills the
        // same 200 px as the other fields.
        currencyBox = new EditBox(f_96547_, formX, y + 10, 95, 16, Component.m_237113_("currency cost"));
        currencyBox.m_94144_(currentCurrency);
        m_142416_(currencyBox);
        addLabel(formX + 105, y, "XP Levels");
        xpBox = new EditBox(f_96547_, formX + 105, y + 10, 95, 16, Component.m_237113_("xp levels"));
        xpBox.m_94144_(currentXp);
        m_142416_(xpBox);
        y += 32;

        String extraSummary = currentExtraCosts.isEmpty() ? "(none)" : currentExtraCosts.size() + " extra item cost(s)";
        addLabel(formX, y, "Extra Item Costs: " + extraSummary);
        m_142416_(Button.m_253074_(Component.m_237113_("Manage Extra Costs..."), btn -> {
            syncFieldsFromBoxes();
            mode = Mode.EXTRA_COST_LIST;
            rebuild();
        }).m_252987_(formX, y + 10, fieldWidth, 18).m_253136_());
        y += 32;

        addLabel(formX, y, "Tree Position: column " + currentGridX + ", row " + currentGridY);
        m_142416_(Button.m_253074_(Component.m_237113_("Choose Position..."), btn -> {
            syncFieldsFromBoxes();
            mode = Mode.PLACEMENT_PICKER;
            rebuild();
        }).m_252987_(formX, y + 10, fieldWidth, 18).m_253136_());
        y += 32;

        m_142416_(Button.m_253074_(Component.m_237113_("Starting Node: " + (currentStarting ? "ON" : "OFF")), btn -> {
            // Syncs before flipping the flag, since the rebuild that shows the new ON/OFF label
            // also recreates every box.
            syncFieldsFromBoxes();
            currentStarting = !currentStarting;
            rebuild();
        }).m_252987_(formX, y, fieldWidth, 20).m_253136_());
        y += 28;

        m_142416_(Button.m_253074_(Component.m_237113_("Save"), btn -> onSave())
                .m_252987_(formX, y, 65, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Delete"), btn -> onDelete())
                .m_252987_(formX + 70, y, 65, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Close"), btn -> m_7379_())
                .m_252987_(formX + 140, y, 60, 20).m_253136_());
        y += 24;

        // Export and import carry no node data, only the tree id and true for export or false for
        // import.
        m_142416_(Button.m_253074_(Component.m_237113_("Export Tree to JSON"),
                btn -> TechupNetwork.CHANNEL.sendToServer(new ExportImportTreePacket(treeId, true)))
                .m_252987_(formX, y, 130, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Import Tree from JSON"),
                btn -> TechupNetwork.CHANNEL.sendToServer(new ExportImportTreePacket(treeId, false)))
                .m_252987_(formX + 135, y, 130, 20).m_253136_());
    }

    private void addLabel(int x, int y, String text) {
        // Labels use a fixed 300 by 10 area regardless of text length.
        m_142416_(new StringWidget(x, y, 300, 10, Component.m_237113_(text), f_96547_));
    }

    /**
     * Copies a node into the working fields, or resets them for a new node when given null.
     * Collections are cleared and refilled rather than replaced, so later edits never touch the
     * list received from the server, and extra costs are converted into the ExtraCostInput form
     * used for saving.
     */
    private void loadIntoFields(OpenNodeEditorPacket.EditableNode n) {
        // Amount boxes belong to the previously loaded node's extra costs.
        extraCostAmountBoxes.clear();
        if (n == null) {
            currentId = "";
            currentName = "";
            currentDesc = "";
            currentItemId = "minecraft:stick";
            currentAdditionalItemIds.clear();
            currentPrereqs.clear();
            currentCurrency = "0";
            currentXp = "0";
            currentExtraCosts.clear();
            currentStarting = false;
            currentGridX = 0;
            currentGridY = 0;
        } else {
            currentId = n.id();
            currentName = n.displayName();
            currentDesc = n.description();
            currentItemId = n.itemId();
            currentAdditionalItemIds.clear();
            currentAdditionalItemIds.addAll(n.additionalItemIds());
            currentPrereqs.clear();
            currentPrereqs.addAll(n.prerequisiteIds());
            currentCurrency = String.valueOf(n.baseCurrencyCost());
            currentXp = String.valueOf(n.baseXpLevels());
            currentExtraCosts.clear();
            for (OpenNodeEditorPacket.EditableExtraCost e : n.extraCosts()) {
                currentExtraCosts.add(new SaveNodePacket.ExtraCostInput(e.itemId(), e.amount()));
            }
            currentStarting = n.startingNode();
            currentGridX = n.gridX();
            currentGridY = n.gridY();
        }
    }

    /**
     * Copies widget text back into the fields. The id is trimmed but name, description and the
     * number strings are stored as typed. Extra-cost amounts are parsed per row, and invalid text
     * becomes 0.
     */
    private void syncFieldsFromBoxes() {
        if (idBox != null) {
            currentId = idBox.m_94155_().trim();
            currentName = nameBox.m_94155_();
            currentDesc = descBox.m_94155_();
            currentCurrency = currencyBox.m_94155_();
            currentXp = xpBox.m_94155_();
        }
        // Box i is paired with cost i, bounded by the shorter list: after the picker adds a third
        // cost while only two boxes exist, only the first two amounts are read and the new cost
        // keeps its amount of 1.
        for (int i = 0; i < extraCostAmountBoxes.size() && i < currentExtraCosts.size(); i++) {
            String itemId = currentExtraCosts.get(i).itemId();
            int amount = parseIntSafe(extraCostAmountBoxes.get(i).m_94155_());
            currentExtraCosts.set(i, new SaveNodePacket.ExtraCostInput(itemId, amount));
        }
    }

    /**
     * Syncs first so the packet reflects what is on screen, then sends copies of the collections
     * so later edits cannot change the packet's lists. Currency and XP are parsed here, so "abc"
     * is sent as 0.
     */
    private void onSave() {
        syncFieldsFromBoxes();
        TechupNetwork.CHANNEL.sendToServer(new SaveNodePacket(treeId, currentId, currentName, currentDesc,
                currentItemId, new ArrayList<>(currentAdditionalItemIds),
                new ArrayList<>(currentPrereqs),
                parseIntSafe(currentCurrency), parseIntSafe(currentXp),
                new ArrayList<>(currentExtraCosts), currentStarting, currentGridX, currentGridY));
    }

    private void onDelete() {
        syncFieldsFromBoxes();
        // Uses the id currently in the box after sync, and sends nothing while it is empty.
        if (!currentId.isEmpty()) {
            TechupNetwork.CHANNEL.sendToServer(new DeleteNodePacket(treeId, currentId));
        }
    }

    /**
     * Trims before parsing, so " 12 " gives 12; empty text, "1.5" and out-of-range values such as
     * "9999999999" all throw NumberFormatException and yield 0.
     */
    private int parseIntSafe(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // Extra-item-cost editor: a list of (item, amount) pairs with amount edits and remove buttons.
    private final List<EditBox> extraCostAmountBoxes = new ArrayList<>();

    /**
     * Clears the amount boxes first so that box positions restart at 0 and line up with
     * currentExtraCosts indexes, which syncFieldsFromBoxes depends on.
     */
    private void buildExtraCostListMode() {
        extraCostAmountBoxes.clear();
        addLabel(20, 16, "Extra item costs for this node:");
        int y = 30;
        for (int i = 0; i < currentExtraCosts.size(); i++) {
            SaveNodePacket.ExtraCostInput cost = currentExtraCosts.get(i);
            final int finalI = i;
            addLabel(20, y + 4, cost.itemId());
            EditBox amountBox = new EditBox(f_96547_, 160, y, 50, 18, Component.m_237113_("amount"));
            amountBox.m_94144_(String.valueOf(cost.amount()));
            m_142416_(amountBox);
            extraCostAmountBoxes.add(amountBox);
            m_142416_(Button.m_253074_(Component.m_237113_("Remove"), btn -> {
                // Syncs before removing so amounts typed into other rows are kept; the captured
                // index is still valid because every removal is followed by a rebuild that
                // renumbers the rows.
                syncFieldsFromBoxes();
                currentExtraCosts.remove(finalI);
                rebuild();
            }).m_252987_(220, y, 60, 18).m_253136_());
            y += 22;
        }
        m_142416_(Button.m_253074_(Component.m_237113_("+ Add Item..."), btn -> {
            // Syncs amounts first, then opens the picker with EXTRA_COST so a picked item is
            // appended here with amount 1.
            syncFieldsFromBoxes();
            pickerTarget = PickerTarget.EXTRA_COST;
            mode = Mode.ITEM_PICKER;
            rebuild();
        }).m_252987_(20, y + 6, 120, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Back"), btn -> {
            syncFieldsFromBoxes();
            mode = Mode.FORM;
            rebuild();
        }).m_252987_(20, y + 32, 80, 20).m_253136_());
    }

    // Additional-items editor: list of item ids with remove buttons, plus a picker to add more.
    private void buildAdditionalItemsListMode() {
        // Entries are a plain list, so the same item id can be added more than once; removal is by
        // the row index captured when the row was built.
        addLabel(20, 16, "Additional items this node also covers:");
        int y = 30;
        for (int i = 0; i < currentAdditionalItemIds.size(); i++) {
            String itemId = currentAdditionalItemIds.get(i);
            final int finalI = i;
            addLabel(20, y + 4, itemId);
            m_142416_(Button.m_253074_(Component.m_237113_("Remove"), btn -> {
                syncFieldsFromBoxes();
                currentAdditionalItemIds.remove(finalI);
                rebuild();
            }).m_252987_(220, y, 60, 18).m_253136_());
            y += 22;
        }
        m_142416_(Button.m_253074_(Component.m_237113_("+ Add Item..."), btn -> {
            syncFieldsFromBoxes();
            pickerTarget = PickerTarget.ADDITIONAL_ITEM;
            mode = Mode.ITEM_PICKER;
            rebuild();
        }).m_252987_(20, y + 6, 120, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Back"), btn -> {
            syncFieldsFromBoxes();
            mode = Mode.FORM;
            rebuild();
        }).m_252987_(20, y + 32, 80, 20).m_253136_());
    }

    // Item icons of the current picker page, drawn over their buttons in render. Refilled on every rebuild().
    private final List<int[]> itemIconPositions = new ArrayList<>();
    /**
     * Parallel to itemIconPositions: entry i of both lists describes the same icon.
     */
    private final List<Item> itemIconItems = new ArrayList<>();

    /**
     * Filters the item registry by the search text, shows 45 matches per page in a 9 by 5 grid of
     * blank buttons, and records each item and its position for render to draw the icons.
     */
    private void buildItemPickerMode() {
        itemIconPositions.clear();
        itemIconItems.clear();
        int searchY = 26;
        EditBox searchBox = new EditBox(f_96547_, 20, searchY, 200, 18, Component.m_237113_("search"));
        searchBox.m_94144_(itemPickerSearch);
        searchBox.m_94151_(s -> {
            // Each change stores the text, returns to page 0 and rebuilds, so results update as
            // the user types.
            itemPickerSearch = s;
            itemPickerPage = 0;
            rebuild();
        });
        m_142416_(searchBox);
        m_264313_(searchBox);

        List<Item> matches = new ArrayList<>();
        for (Item item : BuiltInRegistries.f_257033_) {
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
            // Substring match on the full registry id with the query lowercased: "Iron" becomes
            // "iron" and matches "minecraft:iron_ingot". A blank query keeps every item.
            if (!itemPickerSearch.isBlank() && !id.toString().contains(itemPickerSearch.toLowerCase())) continue;
            matches.add(item);
        }
        int perPage = 45; // 9 columns x 5 rows of icon buttons
        // Ceiling division with a floor of one page: 100 matches give (100 + 44) / 45 = 3 pages,
        // and 0 matches still give 1.
        int totalPages = Math.max(1, (matches.size() + perPage - 1) / perPage);
        // Clamps a page left over from a longer result list: page 4 with 3 pages becomes page 2,
        // the last one.
        itemPickerPage = Math.min(itemPickerPage, totalPages - 1);

        int gridX = 20;
        int gridY = searchY + 26;
        int cell = 22;
        int start = itemPickerPage * perPage;
        int end = Math.min(matches.size(), start + perPage);
        for (int i = start; i < end; i++) {
            Item item = matches.get(i);
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
            // Position within the page picks the cell: index 10 gives column 1, row 1, so the
            // button sits at (20 + 22, 52 + 22) = (42, 74).
            int index = i - start;
            int col = index % 9;
            int row = index / 9;
            int bx = gridX + col * cell;
            int by = gridY + row * cell;
            m_142416_(Button.m_253074_(Component.m_237113_(""), btn -> onItemPicked(id.toString()))
                    .m_252987_(bx, by, 20, 20).m_253136_());
            // Offset by 2 px to centre a 16 px icon inside the 20 px button.
            itemIconPositions.add(new int[]{bx + 2, by + 2});
            itemIconItems.add(item);
        }

        // Navigation sits below a full 5-row grid, at 52 + 110 + 10 = 172, however many items the
        // page holds.
        int navY = gridY + 5 * cell + 10;
        m_142416_(Button.m_253074_(Component.m_237113_("< Prev"), btn -> {
            if (itemPickerPage > 0) { itemPickerPage--; rebuild(); }
        }).m_252987_(gridX, navY, 60, 18).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Next >"), btn -> {
            if (itemPickerPage < totalPages - 1) { itemPickerPage++; rebuild(); }
        }).m_252987_(gridX + 70, navY, 60, 18).m_253136_());
        addLabel(gridX + 140, navY + 4,
                "Page " + (itemPickerPage + 1) + " / " + totalPages + " (" + matches.size() + " items)");

        // Leaves without picking anything and returns to whichever mode opened the picker, as
        // recorded in pickerTarget.
        m_142416_(Button.m_253074_(Component.m_237113_("Back"), btn -> {
            mode = switch (pickerTarget) {
                case EXTRA_COST -> Mode.EXTRA_COST_LIST;
                case ADDITIONAL_ITEM -> Mode.ADDITIONAL_ITEMS_LIST;
                case MAIN_ITEM -> Mode.FORM;
            };
            rebuild();
        }).m_252987_(gridX, navY + 26, 80, 20).m_253136_());
    }

    /**
     * Applies the picked id to the current target and returns to that target's mode: the main item
     * is replaced, while extra costs and additional items are appended.
     */
    private void onItemPicked(String itemId) {
        if (pickerTarget == PickerTarget.MAIN_ITEM) {
            currentItemId = itemId;
            mode = Mode.FORM;
        } else if (pickerTarget == PickerTarget.EXTRA_COST) {
            currentExtraCosts.add(new SaveNodePacket.ExtraCostInput(itemId, 1));
            mode = Mode.EXTRA_COST_LIST;
        } else {
            currentAdditionalItemIds.add(itemId);
            mode = Mode.ADDITIONAL_ITEMS_LIST;
        }
        rebuild();
    }

    // Prerequisites are edited by toggling [x]/[ ] on a list of the other existing nodes.
    private void buildPrereqPickerMode() {
        // Lists every other node as a toggle, skipping the one whose id equals the synced
        // currentId; toggling needs no sync because this mode has no text boxes.
        addLabel(20, 20, "Toggle prerequisites for this node (click to select/deselect):");
        int y = 34;
        for (OpenNodeEditorPacket.EditableNode n : nodes) {
            if (n.id().equals(currentId)) continue;
            boolean selected = currentPrereqs.contains(n.id());
            String label = (selected ? "[x] " : "[ ] ") + n.id();
            String nodeId = n.id();
            m_142416_(Button.m_253074_(Component.m_237113_(label), btn -> {
                if (currentPrereqs.contains(nodeId)) currentPrereqs.remove(nodeId);
                else currentPrereqs.add(nodeId);
                rebuild();
            }).m_252987_(20, y, 200, 18).m_253136_());
            y += 20;
        }
        m_142416_(Button.m_253074_(Component.m_237113_("Back"), btn -> {
            mode = Mode.FORM;
            rebuild();
        }).m_252987_(20, y + 10, 80, 20).m_253136_());
    }

    /**
     * Builds a clickable grid sized to the window with at least 8 columns and 6 rows: a 427 by 240
     * window gives (427 - 40) / 24 = 16 columns and (240 - 84) / 24 = 6 rows. Clicking any cell
     * sets the position and returns to the form.
     */
    private void buildPlacementPickerMode() {
        addLabel(20, 16, "Click a cell to place (column, row). # = occupied, * = current. Bigger window = bigger grid.");
        int cellSize = 24;
        int gridX = 20;
        int gridY = 34;
        int cols = Math.max(8, (f_96543_ - gridX - 20) / cellSize);
        int rows = Math.max(6, (f_96544_ - gridY - 50) / cellSize);
        for (int cx = 0; cx < cols; cx++) {
            for (int cy = 0; cy < rows; cy++) {
                final int finalCx = cx;
                final int finalCy = cy;
                // Nodes with the current id are excluded, so the edited node's own saved cell is
                // not marked occupied; the scan runs for every cell.
                boolean occupied = nodes.stream().anyMatch(n ->
                        !n.id().equals(currentId) && n.gridX() == finalCx && n.gridY() == finalCy);
                boolean isCurrent = (cx == currentGridX && cy == currentGridY);
                // An occupied marker takes precedence over the current-position marker when both
                // apply to a cell.
                String label = occupied ? "#" : (isCurrent ? "*" : "");
                m_142416_(Button.m_253074_(Component.m_237113_(label), btn -> {
                    currentGridX = finalCx;
                    currentGridY = finalCy;
                    mode = Mode.FORM;
                    rebuild();
                }).m_252987_(gridX + cx * cellSize, gridY + cy * cellSize, cellSize - 2, cellSize - 2).m_253136_());
            }
        }
        m_142416_(Button.m_253074_(Component.m_237113_("Back"), btn -> {
            mode = Mode.FORM;
            rebuild();
        }).m_252987_(gridX, gridY + rows * cellSize + 6, 80, 20).m_253136_());
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The title is drawn before the widgets, so widgets render above it.
        this.m_280273_(graphics);
        // Title in gold.
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 6, 0xFFD700);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // Icons are drawn after the widgets so they appear on top of the blank picker buttons; the
        // lists hold only the current page because the picker build refills them.
        if (mode == Mode.ITEM_PICKER) {
            for (int i = 0; i < itemIconItems.size(); i++) {
                int[] pos = itemIconPositions.get(i);
                graphics.m_280480_(new ItemStack(itemIconItems.get(i)), pos[0], pos[1]);
            }
        }
    }
}
