/*
 * Drives the node editor through the TestWorld client. Before each test a new world starts, Ann
 * joins, and the tribal tree's editor is opened. Widgets are found by scanning the rendered screen
 * lines, each reading like a kind, its quoted text and " at x,y". Clicks and typed keys go to the
 * client, and results are checked through Ann's chat replies and ResearchSaveData. The tribal tree
 * starts with tribal_start, tribal_mid and tribal_end. Export and import go through
 * config/techup/nodes/tribal.json.
 */
package com.obbelix.techup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbelix.techup.network.OpenNodeEditorPacket;
import com.obbelix.techup.research.ResearchNode;
import com.obbelix.techup.research.ResearchSaveData;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 22 to 25: the node editor saving and deleting nodes, its pickers, and a tree's JSON export and import. */
class NodeEditorTest {

    /**
     * Replaced before every test, so no test sees another's nodes or messages.
     */
    private TestWorld world;
    private ServerPlayer ann;

    @BeforeEach
    void openTribalEditor() {
        world = TestWorld.start();
        ann = world.join("Ann");
        OpenNodeEditorPacket.sendTo(ann, "tribal");
    }

    @Test
    void saveSendsTheFormAndRefreshesTheEditor() {
        // A different screen object after Save shows the editor was rebuilt with the new node.
        Screen before = TestWorld.client().screen;
        click("editbox id ");
        type("tribal_flint");
        click("editbox name ");
        type("Flint");
        // The button's label shows the current value, so clicking it turns the starting-node flag
        // on.
        click("button \"Starting Node: OFF\"");
        click("button \"Save\"");
        assertEquals("Saved node: tribal_flint", last(ann));
        assertEquals("Flint", research().getNode("tribal", "tribal_flint").getDisplayName());
        assertTrue(research().getNode("tribal", "tribal_flint").isStartingNode());
        assertNotSame(before, TestWorld.client().screen);
        assertTrue(screen().contains("button \"tribal_flint\" at 10,116 140x18"));
    }

    @Test
    void deleteRemovesTheNodeAndItsIdFromPrerequisites() {
        click("button \"tribal_mid\"");
        click("button \"Delete\"");
        assertEquals("Deleted node: tribal_mid", last(ann));
        assertNull(research().getNode("tribal", "tribal_mid"));
        // tribal_end's only prerequisite was tribal_mid, so deleting tribal_mid leaves its list
        // empty.
        assertEquals(List.of(), research().getNode("tribal", "tribal_end").getPrerequisiteNodeIds());
        assertFalse(screen().stream().anyMatch(l -> l.startsWith("button \"tribal_mid\"")));
    }

    @Test
    void itemPickerSearchesPerKeyPagesBy45AndPicks() {
        // The stand-in registers 36 items; 50 more fill two pages of 45.
        if (TestWorld.item("test:filler_00").toString().equals("minecraft:air")) {
            for (int i = 0; i < 50; i++) {
                BuiltInRegistries.f_257033_.register(new ResourceLocation("test", String.format("filler_%02d", i)),
                        new Item(new Item.Properties()));
            }
        }
        click("button \"Browse Items...\"");
        type("filler");
        List<String> page1 = screen();
        // Each key filters at once. 50 matches at 45 per page make 2 pages, and the search box
        // keeps focus.
        assertTrue(page1.contains("editbox search \"filler\" at 20,26 200x18 focused"));
        assertTrue(page1.contains("label \"Page 1 / 2 (50 items)\" at 160,176"));
        assertEquals(45, page1.stream().filter(l -> l.startsWith("item ")).count());
        click("button \"Next >\"");
        // The second Next does nothing on the last page. The first cell of page 2 holds filler_45,
        // the 46th match.
        click("button \"Next >\"");
        assertTrue(screen().contains("label \"Page 2 / 2 (50 items)\" at 160,176"));
        assertTrue(screen().contains("item test:filler_45 at 22,54"));
        click("editbox search ");
        // Typing "_" makes the query "filler_", which still matches all 50 and sends the view back
        // to page 1.
        type("_");
        assertTrue(screen().contains("label \"Page 1 / 2 (50 items)\" at 160,176"));
        click("button \"Next >\"");
        click("button \"< Prev\"");
        assertTrue(screen().contains("item test:filler_00 at 22,54"));
        type("17");
        // The first button with an empty label is the first item cell. With the query "filler_17"
        // that is the only match.
        click("button \"\"");
        assertTrue(screen().contains("label \"Item: test:filler_17\" at 170,126"));
    }

    @Test
    void pickersFeedTheFormAndSaveSendsTheirChoices() {
        click("editbox id ");
        type("tribal_new");
        click("button \"Browse Items...\"");
        search("sword");
        click("button \"\"");
        click("button \"Choose Prerequisites...\"");
        // Ticking tribal_start, then tribal_mid, then unticking tribal_start leaves only
        // tribal_mid.
        click("button \"[ ] tribal_start\"");
        click("button \"[ ] tribal_mid\"");
        click("button \"[x] tribal_start\"");
        click("button \"Back\"");
        click("button \"Choose Position...\"");
        assertEquals(3, screen().stream().filter(l -> l.startsWith("button \"#\"")).count());
        // Grid cells are 24 px apart from an origin of 20,34, so this click picks column 3, row 2.
        click(20 + 3 * 24, 34 + 2 * 24);
        click("button \"Manage Extra Costs...\"");
        click("button \"+ Add Item...\"");
        search("stick");
        click("button \"\"");
        click("button \"+ Add Item...\"");
        search("emerald");
        click("button \"\"");
        // The second amount box belongs to the emerald row. One backspace then "5" sets its amount
        // to 5, and Remove drops the first row, the stick.
        click("editbox amount ", 1);
        backspace(1);
        type("5");
        click("button \"Remove\"");
        click("button \"Back\"");
        click("button \"Manage Additional Items...\"");
        click("button \"+ Add Item...\"");
        search("tnt");
        click("button \"\"");
        click("button \"+ Add Item...\"");
        search("hopper");
        click("button \"\"");
        // Remove takes the first additional item, tnt, leaving only the hopper.
        click("button \"Remove\"");
        click("button \"Back\"");
        List<String> form = screen();
        assertTrue(form.contains("label \"Item: minecraft:stone_sword\" at 170,126"));
        assertTrue(form.contains("label \"Prerequisites: tribal_mid\" at 170,190"));
        assertTrue(form.contains("label \"Tree Position: column 3, row 2\" at 170,286"));
        assertTrue(form.contains("label \"Extra Item Costs: 1 extra item cost(s)\" at 170,254"));
        assertTrue(form.contains("label \"Also Counts As: 1 additional item(s)\" at 170,158"));

        click("button \"Save\"");
        ResearchNode node = research().getNode("tribal", "tribal_new");
        assertEquals("minecraft:stone_sword", node.getItemId());
        assertEquals(List.of("tribal_mid"), node.getPrerequisiteNodeIds());
        assertEquals(List.of(3, 2), List.of(node.getGridX(), node.getGridY()));
        assertEquals(List.of(new ResearchNode.ExtraCost("minecraft:emerald", 5)), node.getExtraCosts());
        assertEquals(List.of("minecraft:hopper"), node.getAdditionalItemIds());
    }

    @Test
    void exportWritesTheFileAndImportReplacesTheTree() throws IOException {
        click("button \"Export Tree to JSON\"");
        assertEquals("Exported tribal to " + file(), last(ann));
        assertTrue(Files.readString(file()).contains("\"tribal_mid\""));

        // A node added after the export. The import must remove it, since the file replaces the
        // whole tree.
        research().addOrUpdateNode("tribal", new ResearchNode("tribal_x", "tribal", "X", "", "minecraft:stick",
                0, 0, false, 4, 0));
        Screen before = TestWorld.client().screen;
        click("button \"Import Tree from JSON\"");
        assertEquals("Imported tribal.", last(ann));
        assertEquals(List.of("tribal_start", "tribal_mid", "tribal_end"), ids());
        assertNotSame(before, TestWorld.client().screen);
    }

    @Test
    void cyclesAreRefusedOnSaveAndOnImport() throws IOException {
        String refused = "Couldn't save: that prerequisite chain creates a cycle.";
        click("button \"Choose Prerequisites...\"");
        // A new node given the id tribal_start that lists tribal_start as its own prerequisite is
        // refused as a cycle.
        click("button \"[ ] tribal_start\"");
        click("button \"Back\"");
        click("editbox id ");
        type("tribal_start");
        click("button \"Save\"");
        assertEquals(refused, last(ann));

        click("button \"tribal_start\"");
        click("button \"Choose Prerequisites...\"");
        // The picker leaves out the node being edited. tribal_mid already depends on tribal_start,
        // so choosing it would close a loop and Save is refused.
        assertFalse(screen().stream().anyMatch(l -> l.startsWith("button \"[ ] tribal_start")));
        click("button \"[ ] tribal_mid\"");
        click("button \"Back\"");
        click("button \"Save\"");
        assertEquals(refused, last(ann));
        assertEquals(List.of(), research().getNode("tribal", "tribal_start").getPrerequisiteNodeIds());

        // a and b list each other as prerequisites. The import is refused, the tree is unchanged
        // and the editor screen is not rebuilt.
        write("[{\"id\": \"a\", \"prerequisiteIds\": [\"b\"]}, {\"id\": \"b\", \"prerequisiteIds\": [\"a\"]}]");
        Screen editor = TestWorld.client().screen;
        click("button \"Import Tree from JSON\"");
        assertEquals("Import failed: that file's prerequisite chain has a cycle.", last(ann));
        assertEquals(List.of("tribal_start", "tribal_mid", "tribal_end"), ids());
        assertSame(editor, TestWorld.client().screen);
    }

    @Test
    void anEmptyIdIsRefusedAndDeletesNothing() {
        click("button \"Save\"");
        assertEquals("Node id cannot be empty.", last(ann));
        int messages = ann.getMessages().size();
        // Delete with an empty id sends no message and removes nothing.
        click("button \"Delete\"");
        assertEquals(messages, ann.getMessages().size());
        assertEquals(3, ids().size());
    }

    @Test
    void importReportsAMissingFileAndReadsMissingKeysAndNullListsAsEmpty() throws IOException {
        click("button \"Import Tree from JSON\"");
        assertEquals("Import failed: No export file found at " + file(), last(ann));
        assertEquals(3, ids().size());

        // Node a has no number, flag or list keys at all, and node b has the lists set to null.
        // Both should load, with zeros, false and empty lists.
        write("[{\"id\": \"a\", \"displayName\": \"A\", \"description\": \"\", \"itemId\": \"minecraft:stick\"},"
                + " {\"id\": \"b\", \"displayName\": \"B\", \"description\": \"\", \"itemId\": \"minecraft:stick\","
                + " \"prerequisiteIds\": null, \"extraCosts\": null, \"additionalItemIds\": null}]");
        click("button \"Import Tree from JSON\"");
        assertEquals("Imported tribal.", last(ann));
        ResearchNode a = research().getNode("tribal", "a");
        ResearchNode b = research().getNode("tribal", "b");
        assertEquals(List.of(0, 0, 0, 0, false), List.of(a.getBaseCurrencyCost(), a.getBaseXpLevels(), a.getGridX(),
                a.getGridY(), a.isStartingNode()));
        for (ResearchNode n : List.of(a, b)) {
            assertEquals(List.of(List.of(), List.of(), List.of()),
                    List.of(n.getPrerequisiteNodeIds(), n.getExtraCosts(), n.getAdditionalItemIds()));
        }
        click("button \"a\"");
        // Clicking a node's button loads its values into the form, here the name A.
        assertTrue(screen().contains("editbox name \"A\" at 170,72 200x16"));
    }

    @Test
    void aLevel0PlayersSaveDeleteExportAndImportAreIgnored() throws IOException {
        // The file holds "[]". If it stays as it is, Bob's Export wrote nothing; and because the
        // tree keeps its three nodes, his Import applied nothing.
        write("[]");
        ServerPlayer bob = world.join("Bob");
        OpenNodeEditorPacket.sendTo(bob, "tribal");
        Screen editor = TestWorld.client().screen;
        int messages = bob.getMessages().size();
        click("button \"tribal_mid\"");
        for (String button : List.of("Save", "Delete", "Export Tree to JSON", "Import Tree from JSON")) {
            click("button \"" + button + "\"");
        }
        assertEquals(messages, bob.getMessages().size());
        assertEquals("[]", Files.readString(file()));
        assertEquals(List.of("tribal_start", "tribal_mid", "tribal_end"), ids());
        assertSame(editor, TestWorld.client().screen);
    }

    private static Path file() {
        // The same path the export and import buttons use, under the FML config directory.
        return FMLPaths.CONFIGDIR.get().resolve("techup/nodes/tribal.json");
    }

    private static void write(String json) throws IOException {
        Files.createDirectories(file().getParent());
        Files.writeString(file(), json);
    }

    private static List<String> screen() {
        return TestWorld.client().render(-1, -1);
    }

    private static void click(String start) {
        click(start, 0);
    }

    /** Clicks just inside the top left corner of the nth drawn widget whose line starts with the text. */
    private static void click(String start, int nth) {
        // Lines are taken in draw order, and nth skips earlier matches. If the widget isn't drawn,
        // the AssertionError names the text that was looked for.
        String line = screen().stream().filter(l -> l.startsWith(start)).skip(nth).findFirst()
                .orElseThrow(() -> new AssertionError("not drawn: " + start));
        // Reads the widget's top-left corner from the first " at x,y" in its line.
        Matcher m = Pattern.compile(" at (\\d+),(\\d+)").matcher(line);
        assertTrue(m.find());
        click(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
    }

    private static void click(int x, int y) {
        // Adding 1 to each coordinate keeps the click inside the widget rather than on its edge.
        TestWorld.client().click(x + 1, y + 1);
    }

    private static void type(String text) {
        TestWorld.client().type(text);
    }

    private static void backspace(int times) {
        for (int i = 0; i < times; i++) TestWorld.client().key("backspace");
    }

    /** Replaces the item picker's search text, key by key. */
    private static void search(String text) {
        // 20 backspaces are more than any query typed here, so the box is empty before the new
        // text goes in.
        backspace(20);
        type(text);
    }

    private ResearchSaveData research() {
        return ResearchSaveData.get(world.level());
    }

    private List<String> ids() {
        // The ids in the order the tree stores them, which the tests compare as a list.
        return research().getNodesForTree("tribal").stream().map(ResearchNode::getId).toList();
    }

    private static String last(ServerPlayer player) {
        // Throws if the player has no messages at all.
        return player.getMessages().get(player.getMessages().size() - 1);
    }
}
