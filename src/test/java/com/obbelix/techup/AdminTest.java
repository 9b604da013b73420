/*
 * End-to-end tests of the admin tools, run on a test server and client. Commands and packets open
 * the screens. The helpers read the client's drawn widget lines, then click or type into widgets
 * found by their text. Each drawn line names a widget's kind, text and bounds, and click takes the
 * top-left corner from it with BOUNDS. The config tests snapshot every config value first and
 * restore it in finally, since those values outlive the test world. Other tests restart the world
 * to check that module choices, renames, unlocks, research and Dark Age state come back.
 */
package com.obbelix.techup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbelix.techup.age.Age;
import com.obbelix.techup.age.AgeTrackSaveData;
import com.obbelix.techup.darkage.DarkAgeModule;
import com.obbelix.techup.darkage.DarkAgeSaveData;
import com.obbelix.techup.guidebook.GuidebookModule;
import com.obbelix.techup.module.ModuleManager;
import com.obbelix.techup.network.PurchaseNodePacket;
import com.obbelix.techup.network.RenameAgePacket;
import com.obbelix.techup.network.RequestConfigPacket;
import com.obbelix.techup.network.RequestNodeEditorPacket;
import com.obbelix.techup.network.SaveConfigPacket;
import com.obbelix.techup.network.TechupNetwork;
import com.obbelix.techup.network.ToggleModulePacket;
import com.obbelix.techup.research.ResearchNode;
import com.obbelix.techup.research.ResearchSaveData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** Jobs 18 to 21, 26 and 27: the admin screen, module toggles, age renames, the tree picker, the config screen, saved state. */
class AdminTest {

    /**
     * Captures the x and y after " at "; in "button \"Close\" at 200,180 80x20", group 1 is 200
     * and group 2 is 180, and the size is matched but not kept.
     */
    private static final Pattern BOUNDS = Pattern.compile(" at (\\d+),(\\d+) \\d+x\\d+");
    /**
     * The one spot where the ancient workbench is placed and used.
     */
    private static final BlockPos BENCH = new BlockPos(0, 64, 0);

    /**
     * Renders again on each call, so the lines show the screen as it is after the latest click or
     * key.
     */
    private static List<String> drawn() {
        return TestWorld.client().render(-1, -1);
    }

    private static void assertDrawn(String... starts) {
        List<String> lines = drawn();
        // Every prefix must start at least one drawn line, and the failure message lists all the
        // lines.
        for (String start : starts) {
            assertTrue(lines.stream().anyMatch(l -> l.startsWith(start)), start + " in " + lines);
        }
    }

    /** Clicks inside the n-th drawn widget whose line contains the text. */
    private static void click(String text, int n) {
        // skip(n) picks the n-th match counting from 0; orElseThrow fails the test when there are
        // fewer matches.
        String line = drawn().stream().filter(l -> l.contains(text)).skip(n).findFirst().orElseThrow();
        Matcher m = BOUNDS.matcher(line);
        assertTrue(m.find(), line);
        // Adding 1 to each coordinate lands one pixel inside the widget instead of on its corner.
        TestWorld.client().click(Integer.parseInt(m.group(1)) + 1, Integer.parseInt(m.group(2)) + 1);
    }

    private static void click(String text) {
        click(text, 0);
    }

    /** Clicks the edit box showing the old text, erases it and types the new text. */
    private static void retype(String old, String text) {
        // Edit boxes are found by their quoted text, so old must be the box's exact current value.
        click("\"" + old + "\"");
        // One backspace for each character of the old text.
        old.chars().forEach(c -> TestWorld.client().key("backspace"));
        TestWorld.client().type(text);
    }

    private static void send(Object packet) {
        // Goes through the mod's real channel, so the server-side handlers and their permission
        // checks run.
        TechupNetwork.CHANNEL.sendToServer(packet);
    }

    private static boolean hasNoItems(ServerPlayer player) {
        // The tests use it to tell whether a joining player was handed a guidebook.
        return player.m_150109_().f_35974_.stream().allMatch(ItemStack::m_41619_);
    }

    /** Ann places the ancient workbench; both players use it, which advances the server at the default 60%. */
    private static void bothUseTheAncientWorkbench(ServerPlayer ann, ServerPlayer bob) {
        // Two of two players using it is 100%, above the default 60%, so the server enters the
        // Ancient Age.
        ann.place(TestWorld.item("techup:ancient_workbench"), BENCH, Direction.NORTH);
        ann.use(BENCH);
        bob.use(BENCH);
    }

    /** Job 18. */
    @Test
    void adminCommandOpensTheAdminScreen() {
        TestWorld world = TestWorld.start();
        world.server.runCommand(world.join("Ann"), "techup admin");
        assertEquals("Techup Admin", TestWorld.client().screen.getTitle().getString());
        assertDrawn("label \"Modules\"", "button \"Age Track: ON\"", "button \"Research: ON\"",
                "button \"Research Gating: ON\"", "button \"Guidebook: ON\"", "button \"Dark Age: ON\"",
                "label \"Ages (name | description)\"", "editbox name \"Tribal Age\"",
                "editbox description \"Stone tools and a base location.\"", "editbox name \"Steam Age\"",
                "button \"Open Tree Editor...\"", "button \"Edit Config...\"", "button \"Close\"");
        // One Save button per age row, one for each of the five ages.
        assertEquals(5, drawn().stream().filter(l -> l.startsWith("button \"Save\"")).count());
        click("button \"Close\"");
        // Close leaves the client with no screen at all.
        assertNull(TestWorld.client().screen);
    }

    /** Job 19, toggled from the nether: the choice is kept with the server's, not the dimension's, data. */
    @Test
    void moduleButtonTogglesTheModuleAndTheChoiceHoldsAfterRestart() {
        TestWorld world = TestWorld.start();
        ServerPlayer ann = world.join("Ann");
        // The toggle is made from the nether, so it must be kept with server-wide data and not
        // with the overworld's.
        ann.travel(world.server.nether());
        world.server.runCommand(ann, "techup admin");
        click("button \"Guidebook: ON\"");
        assertDrawn("button \"Guidebook: OFF\"");
        assertFalse(ModuleManager.get(GuidebookModule.ID).isEnabled());

        // After the restart the module must still be off, so Bob, joining for the first time, gets
        // no book.
        world.restart();
        ServerPlayer bob = world.join("Bob");
        assertTrue(hasNoItems(bob), "no book while the guidebook is off");
        world.server.runCommand(bob, "techup admin");
        click("button \"Guidebook: OFF\"");
        assertTrue(ModuleManager.get(GuidebookModule.ID).isEnabled());
        // Cy joins only after the re-enable and does get the book.
        assertFalse(hasNoItems(world.join("Cy")), "the book again once the guidebook is back on");
    }

    /** Job 20. */
    @Test
    void savingAnAgeRowRenamesTheAgeOnScreenAndInLaterMessages() {
        TestWorld world = TestWorld.start();
        ServerPlayer ann = world.join("Ann");
        ServerPlayer bob = world.join("Bob");
        TestWorld.actAs(ann);
        world.server.runCommand(ann, "techup admin");
        retype("Ancient Age", "Bronze Age");
        click("\"Copper/bronze, ballistae, crossbows, basic ships.\"");
        // The typed text is appended to the description, which already holds text.
        TestWorld.client().type(" Boats.");
        // Index 1 picks the second Save button, which belongs to the Ancient row because rows
        // follow age order.
        click("button \"Save\"", 1);

        // Reopening the screen reads the names back from the server, not from the old widgets.
        world.server.runCommand(ann, "techup admin");
        assertDrawn("editbox name \"Bronze Age\"",
                "editbox description \"Copper/bronze, ballistae, crossbows, basic ships. Boats.\"");
        bothUseTheAncientWorkbench(ann, bob);
        // The announcement already uses the new name.
        assertTrue(bob.getMessages().contains("The server has entered the Bronze Age!"), bob.getMessages()::toString);
    }

    /** Job 21. */
    @Test
    void treeEditorButtonOpensTheNodeEditorOfTheChosenTree() {
        TestWorld world = TestWorld.start();
        ServerPlayer ann = world.join("Ann");
        // The extra node is added before the editor opens, so the magic editor must list it after
        // the built-in three.
        ResearchSaveData.get(world.level()).addOrUpdateNode("magic",
                new ResearchNode("magic_extra", "magic", "Extra", "", "minecraft:stick", 1, 1, false, 3, 0));
        world.server.runCommand(ann, "techup admin");
        click("button \"Open Tree Editor...\"");
        assertEquals(List.of("Tribal Nodes", "Ancient Nodes", "Iron Nodes", "Gunpowder Nodes", "Steam Nodes",
                        "Magic Nodes", "Nether Nodes", "End Nodes", "Back"),
                drawn().stream().filter(l -> l.startsWith("button ")).map(l -> l.split("\"")[1]).toList());
        click("button \"Magic Nodes\"");
        assertEquals("Magic Node Editor", TestWorld.client().screen.getTitle().getString());
        assertDrawn("button \"magic_start\"", "button \"magic_mid\"", "button \"magic_end\"", "button \"magic_extra\"");
    }

    /** Job 26. */
    @Test
    void configScreenSaveAllAppliesTheEditedValuesWhichRuleFromThen() {
        // Config values are global and are not reset by TestWorld.start, so the finally block puts
        // them back.
        Map<String, String> before = TechupConfigBridge.snapshotAll();
        try {
            TestWorld world = TestWorld.start();
            ServerPlayer ann = world.join("Ann");
            ServerPlayer bob = world.join("Bob");
            TestWorld.actAs(ann);
            world.server.runCommand(ann, "techup admin");
            click("button \"Edit Config...\"");
            List<String> lines = drawn();
            // Eleven edit boxes in the column at x 10 and eleven at x 390.
            assertEquals(11, lines.stream().filter(l -> l.startsWith("editbox ") && l.contains(" at 10,")).count());
            assertEquals(11, lines.stream().filter(l -> l.startsWith("editbox ") && l.contains(" at 390,")).count());
            List<String> labels = lines.stream().filter(l -> l.startsWith("label ")).toList();
            // Twenty-two labels, one for each edit box.
            assertEquals(22, labels.size());
            // No label may show a raw dotted key such as ageTrack.populationThresholdPercent.
            assertTrue(labels.stream().noneMatch(l -> l.matches("label \"\\w+\\.\\w+\".*")), labels::toString);
            assertDrawn("label \"Age Advance: % of Players Required\"", "editbox ageTrack.populationThresholdPercent \"60.0\"");

            // Lowers the advance threshold from 60 to 50 percent.
            retype("60.0", "50");
            retype("minecraft:emerald", "techup:a_currency_item_with_a_long_id");
            click("button \"Save All\"");
            // Save All applies at once, without a restart.
            assertEquals(50.0, TechupConfig.AGE_TRACK.populationThresholdPercent.get());
            ann.place(TestWorld.item("techup:ancient_workbench"), BENCH, Direction.NORTH);
            ann.use(BENCH);
            // With the threshold at 50, Ann alone is 1 of 2 players, which is enough to advance.
            assertTrue(bob.getMessages().contains("The server has entered the Ancient Age!"), "1 of 2 players is 50%");
            world.server.runCommand(ann, "techup admin");
            click("button \"Edit Config...\"");
            // A long id is kept whole through the save and the reload.
            assertDrawn("editbox research.currencyItemId \"techup:a_currency_item_with_a_long_id\"");
        } finally {
            TechupConfigBridge.applyAll(before);
        }
    }

    /** Job 27. */
    @Test
    void whatPlayersDidIsBackAfterRestart() {
        TestWorld world = TestWorld.start();
        ServerPlayer ann = world.join("Ann");
        ServerPlayer bob = world.join("Bob");
        bothUseTheAncientWorkbench(ann, bob);
        TestWorld.actAs(ann);
        // Ann buys the tribal starting node before dying, so both the unlock and the Dark Age
        // started by her death must survive the restart.
        send(new PurchaseNodePacket("tribal", "tribal_start"));
        ann.die();

        world.restart();
        ann = world.join("Ann");
        // A returning player must not be handed a second guidebook.
        assertTrue(hasNoItems(ann), "no second guidebook");
        world.server.runCommand(ann, "techup age");
        send(new PurchaseNodePacket("tribal", "tribal_start"));
        // The whole list holds just these two lines, so there are no join messages and no other
        // replies.
        assertEquals(List.of("Current age: Ancient Age", "You've already unlocked that."), ann.getMessages());
        // 2.0 is the multiplier of the Dark Age that Ann's death started.
        assertEquals(2.0, ((DarkAgeModule) ModuleManager.get(DarkAgeModule.ID)).getCurrentCostMultiplier(world.level()),
                "the Dark Age Ann's death started");
    }

    /** Admin packets from a level-0 player change nothing and open nothing. */
    @Test
    void adminPacketsFromANonOperatorAreIgnored() {
        Map<String, String> before = TechupConfigBridge.snapshotAll();
        try {
            TestWorld world = TestWorld.start();
            world.join("Ann");
            world.join("Bob");
            // Starts with no screen, so any screen a packet opens shows up in the final check.
            TestWorld.client().m_91152_(null);
            send(new ToggleModulePacket(GuidebookModule.ID, false));
            send(new RenameAgePacket("tribal", "Mud Age", "Mud."));
            send(new RequestNodeEditorPacket("tribal"));
            send(new RequestConfigPacket());
            // Each packet here is one the server handlers ignore from a sender below level 2.
            send(new SaveConfigPacket(Map.of("darkAge.costMultiplier", "9.0")));
            assertTrue(ModuleManager.get(GuidebookModule.ID).isEnabled());
            assertEquals("Tribal Age", AgeTrackSaveData.get(world.level()).getAgeById("tribal").getName());
            assertNull(TestWorld.client().screen, "neither the node editor nor the config screen opens");
            // Comparing full snapshots catches a change to any config key, not only the one sent.
            assertEquals(before, TechupConfigBridge.snapshotAll());
        } finally {
            TechupConfigBridge.applyAll(before);
        }
    }

    /** Numbers that don't parse keep the old value; the rest of the same save still applies. */
    @Test
    void unparseableConfigValuesKeepTheOldValue() {
        Map<String, String> before = TechupConfigBridge.snapshotAll();
        try {
            TestWorld.start().join("Ann");
            // A LinkedHashMap keeps the order, so the one valid value comes after three bad ones.
            // This shows that bad values don't stop the rest of the save.
            Map<String, String> edits = new LinkedHashMap<>();
            edits.put("ageTrack.populationThresholdPercent", "sixty");
            // 1.5 is not accepted for this key and must leave the old value in place.
            edits.put("darkAge.deathWindowSeconds", "1.5");
            edits.put("gating.armorReductionPerAgeAhead", "");
            edits.put("darkAge.costMultiplier", "3.5");
            send(new SaveConfigPacket(edits));
            Map<String, String> after = TechupConfigBridge.snapshotAll();
            assertEquals("3.5", after.get("darkAge.costMultiplier"));
            for (String key : List.of("ageTrack.populationThresholdPercent", "darkAge.deathWindowSeconds",
                    "gating.armorReductionPerAgeAhead")) {
                assertEquals(before.get(key), after.get(key), key);
            }
        } finally {
            TechupConfigBridge.applyAll(before);
        }
    }

    /** Age, research and Dark Age data write every field and read it back across a restart. */
    @Test
    void savedDataReadsBackEveryFieldAfterRestart() {
        TestWorld world = TestWorld.start();
        // Random UUIDs stand for players who never join the server.
        UUID a = UUID.randomUUID();
        UUID b = UUID.randomUUID();
        long now = System.currentTimeMillis();
        AgeTrackSaveData ages = AgeTrackSaveData.get(world.level());
        ages.renameAge("iron", "Steel Age", "Forges.");
        ages.markPlayerUnlocked("iron", a);
        ages.markPlayerKnown(a);
        ages.markPlayerKnown(b);
        // Index 3 is set after the unlocks, so the saved index is exactly 3.
        ages.forceSetUnlockedIndex(3);
        // Every field differs from the plain nodes used elsewhere, so a field that is not saved
        // would fail the comparison after the restart.
        ResearchNode node = new ResearchNode("iron_extra", "iron", "Extra", "More.", "minecraft:stick", 7, 2, true, 4, 1);
        node.getPrerequisiteNodeIds().add("iron_mid");
        node.getExtraCosts().add(new ResearchNode.ExtraCost("minecraft:emerald", 3));
        node.getAdditionalItemIds().add("minecraft:cobblestone");
        ResearchSaveData.get(world.level()).addOrUpdateNode("iron", node);
        ResearchSaveData.get(world.level()).markUnlocked("iron_mid", a);
        DarkAgeSaveData dark = DarkAgeSaveData.get(world.level());
        // Ending at now plus 60 s is followed by a start running to now plus 120 s at 3.5, so the
        // data holds both a cooldown and an active Dark Age.
        dark.endDarkAge(now + 60_000);
        dark.startDarkAge(now + 120_000, 3.5);
        dark.recordDeath(a, now);
        dark.recordDeath(b, now);

        world.restart();
        ages = AgeTrackSaveData.get(world.level());
        // Only the Iron Age was renamed; the others keep their default names and their order.
        assertEquals(List.of("Tribal Age", "Ancient Age", "Steel Age", "Gunpowder Age", "Steam Age"),
                ages.getAges().stream().map(Age::getName).toList());
        assertEquals("Forges.", ages.getAgeById("iron").getDescription());
        assertEquals(Set.of(a), ages.getPlayersUnlockedFor("iron"));
        assertEquals(3, ages.getCurrentUnlockedIndex());
        assertEquals(2, ages.getKnownPlayerCount());

        ResearchSaveData research = ResearchSaveData.get(world.level());
        assertEquals(List.of("iron_start", "iron_mid", "iron_end", "iron_extra"),
                research.getNodesForTree("iron").stream().map(ResearchNode::getId).toList());
        ResearchNode read = research.getNode("iron", "iron_extra");
        assertEquals(List.of("Extra", "More.", "minecraft:stick", 7, 2, true, 4, 1, List.of("iron_mid"),
                        node.getExtraCosts(), List.of("minecraft:cobblestone")),
                List.of(read.getDisplayName(), read.getDescription(), read.getItemId(), read.getBaseCurrencyCost(),
                        read.getBaseXpLevels(), read.isStartingNode(), read.getGridX(), read.getGridY(),
                        read.getPrerequisiteNodeIds(), read.getExtraCosts(), read.getAdditionalItemIds()));
        assertTrue(research.isUnlockedByPlayer("iron_mid", a));

        dark = DarkAgeSaveData.get(world.level());
        assertTrue(dark.isDarkAgeActive());
        assertEquals(now + 120_000, dark.getDarkAgeEndTimeMillis());
        assertEquals(3.5, dark.getActiveMultiplier());
        // The cooldown is still on 1 ms before now plus 60 s and off exactly then, so its end is
        // exclusive.
        assertTrue(dark.isOnCooldown(now + 59_999));
        assertFalse(dark.isOnCooldown(now + 60_000));
        // Both deaths at now fall inside a 1000 ms window, counted once per distinct player.
        assertEquals(2, dark.pruneAndCountDistinctRecentDeaths(now, 1000), "both deaths, with their times");
    }
}
