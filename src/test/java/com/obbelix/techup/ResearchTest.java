/*
 * Drives the research feature end to end through TestWorld. Each test starts a fresh server, joins
 * a player and adjusts the tribal nodes through ResearchSaveData. It then acts as the client
 * would, by rendering, clicking, dragging and scrolling the tree screen or by sending
 * PurchaseNodePacket. Results are checked against the client's recorded draw lines, the player's
 * chat messages and sounds, inventory counts, and costs computed straight from ResearchModule. The
 * buy helper reads the newest chat line of the client's player, which these tests expect to be the
 * joined player.
 */
package com.obbelix.techup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbelix.techup.client.ResearchTooltipCache;
import com.obbelix.techup.module.ModuleManager;
import com.obbelix.techup.network.OpenResearchTreePacket;
import com.obbelix.techup.network.PurchaseNodePacket;
import com.obbelix.techup.network.TechupNetwork;
import com.obbelix.techup.research.ResearchModule;
import com.obbelix.techup.research.ResearchModule.CurrentCost;
import com.obbelix.techup.research.ResearchNode;
import com.obbelix.techup.research.ResearchSaveData;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** Jobs 8 and 9: the research tree screen, and buying a node with its purchase rules. */
class ResearchTest {

    /**
     * Currency costs are paid in emeralds: buying tribal_mid at 8 currency takes the second test's
     * 20 emeralds down to 12.
     */
    private static final String EMERALD = "minecraft:emerald";
    private static final String COBBLE = "minecraft:cobblestone";

    @Test
    void workbenchOpensTheTreeScreenWithNodesTooltipsAndPanningWithinBounds() {
        TestWorld world = TestWorld.start();
        ServerPlayer ann = world.join("Ann");
        ResearchSaveData data = ResearchSaveData.get(world.level());
        // Unlocking tribal_start for this player makes tribal_mid available, while tribal_end
        // stays locked.
        data.markUnlocked("tribal_start", ann.m_20148_());
        ResearchNode mid = data.getNode("tribal", "tribal_mid");
        // The extra item id appears in the tooltip after "Also covers:", and the extra cost
        // appears as the " + 2x" part.
        mid.getAdditionalItemIds().add("minecraft:stick");
        mid.getExtraCosts().add(new ResearchNode.ExtraCost(COBBLE, 2));
        // This node lies far from the others, so the pan bounds have something to reach: its
        // emerald icon is drawn at 888,548 before any panning.
        ResearchNode far = new ResearchNode("tribal_far", "tribal", "Far", "Far away.", EMERALD, 1, 0, false, 12, 10);
        far.getPrerequisiteNodeIds().add("tribal_end");
        assertTrue(data.addOrUpdateNode("tribal", far));

        assertTrue(ann.place(TestWorld.item("techup:tribal_workbench"), new BlockPos(0, 64, 0), Direction.NORTH));
        ann.use(new BlockPos(0, 64, 0));
        // The mouse at 600,200 is over no node, so no tooltip line is drawn. The fills expect
        // green for the unlocked start, gold for the available middle node, and grey plus a dark
        // inner overlay for the locked end.
        List<String> drawn = TestWorld.client().render(600, 200);
        assertTrue(drawn.containsAll(List.of(
                "text \"Tribal Research\" centred at 320,12 #00FFD700",
                "fill 38,38 to 74,74 #FF55FF55",
                "fill 108,38 to 144,74 #FFFFD700",
                "fill 178,38 to 214,74 #FF555555",
                "fill 180,40 to 212,72 #B0000000",
                "fill 72,55 to 91,57 #FF888888",
                "item minecraft:wooden_pickaxe at 48,48",
                "item minecraft:emerald at 888,548",
                "text \"Scroll or drag to navigate\" at 10,388 #FF888888")), drawn.toString());
        assertFalse(drawn.contains("fill 110,40 to 142,72 #B0000000"), "an available node has no overlay");
        assertFalse(drawn.stream().anyMatch(l -> l.startsWith("tooltip")));

        // The hover points fall inside the cells drawn above: x 125 lies in 108..144 (tribal_mid),
        // 50 in 38..74 (tribal_start) and 195 in 178..214 (tribal_end).
        assertEquals("Stone Pickaxe | A step up. | Also covers: minecraft:stick | Cost: 8 currency, 1 XP levels"
                + " |  + 2x minecraft:cobblestone", tooltip(125, 50));
        assertEquals("Wooden Pickaxe | The basics. | Unlocked", tooltip(50, 50));
        assertEquals("Stone Sword | Defend yourself. | Locked - unlock the prerequisite first", tooltip(195, 50));

        // Pressing at 400,300 and dragging to 0,0 asks for a shift of -400,-300, which would put
        // the emerald at 488,248. The pan is clamped instead, stopping at 556,316, a shift of
        // -332,-232.
        TestWorld.client().click(400, 300);
        TestWorld.client().drag(0, 0);
        assertTrue(TestWorld.client().render(-1, -1).contains("item minecraft:emerald at 556,316"),
                "dragging stops where the far node's edge plus the margin is in view");
        TestWorld.client().release();
        // After release, dragging no longer pans. One wheel step moves the view 40 down, from 316
        // to 356. Twenty shift steps would move it 800 sideways, but the pan clamps at the
        // starting offset, so x returns to 888.
        TestWorld.client().drag(600, 380);
        TestWorld.client().scroll(1, false);
        TestWorld.client().scroll(20, true);
        assertTrue(TestWorld.client().render(-1, -1).contains("item minecraft:emerald at 888,356"),
                "no pan after release; the wheel pans 40 down, with shift sideways back to the start");

        // A click at this point is expected to close the screen, leaving the client with no
        // screen.
        TestWorld.client().click(560, 380);
        assertNull(TestWorld.client().screen);
    }

    @Test
    void twoClicksOnANodeBuyItAndRefreshTheScreenAndTooltipCache() {
        TestWorld world = TestWorld.start();
        ServerPlayer ann = world.join("Ann");
        ResearchSaveData data = ResearchSaveData.get(world.level());
        data.markUnlocked("tribal_start", ann.m_20148_());
        data.getNode("tribal", "tribal_mid").getExtraCosts().add(new ResearchNode.ExtraCost(COBBLE, 2));
        ann.give(TestWorld.item(EMERALD), 20);
        ann.give(TestWorld.item(COBBLE), 3);
        ann.m_6749_(5);
        // The player is in the nether and sendTo opens the tribal tree without a workbench, so the
        // purchase is exercised away from any workbench.
        ann.travel(world.server.nether());
        OpenResearchTreePacket.sendTo(ann, "tribal");

        // The first click on tribal_mid only selects it and shows its name and cost under the
        // tree; a second click on the same node sends the purchase.
        TestWorld.client().click(125, 50);
        assertTrue(TestWorld.client().render(-1, -1).containsAll(List.of(
                "text \"Stone Pickaxe\" centred at 320,336 #00FFFFFF",
                "text \"8 currency, 1 XP levels\" centred at 320,348 #00B57EDC")));
        assertEquals(20, count(ann, EMERALD), "the first click only selects");

        TestWorld.client().click(125, 50);
        assertEquals("Research unlocked: tribal_mid", last(ann.getMessages()));
        assertEquals("minecraft:ui.toast.in", last(ann.getSounds()));
        // Each amount falls by exactly the node's cost: emeralds 20 - 8, cobblestone 3 - 2, and
        // f_36078_ 5 - 1.
        assertEquals(12, count(ann, EMERALD));
        assertEquals(1, count(ann, COBBLE));
        assertEquals(4, ann.f_36078_);
        List<String> drawn = TestWorld.client().render(-1, -1);
        // The refreshed screen draws tribal_mid green, and tribal_end, whose prerequisite is now
        // met, gold without the locked overlay.
        assertTrue(drawn.containsAll(List.of("fill 108,38 to 144,74 #FF55FF55", "fill 178,38 to 214,74 #FFFFD700")));
        assertFalse(drawn.contains("fill 180,40 to 212,72 #B0000000"));
        assertFalse(drawn.stream().anyMatch(l -> l.contains("currency, ")), "the refreshed screen has no selection");
        // The client's tooltip cache learns of the unlock: tribal_mid's item counts as unlocked,
        // while the still locked tribal_end's item does not.
        assertEquals(true, ResearchTooltipCache.isUnlocked("minecraft:stone_pickaxe"));
        assertEquals(false, ResearchTooltipCache.isUnlocked("minecraft:stone_sword"));
    }

    @Test
    void eachRefusalSaysWhyAndTakesNothing() {
        TestWorld world = TestWorld.start();
        ServerPlayer ann = world.join("Ann");
        ResearchSaveData data = ResearchSaveData.get(world.level());
        data.markUnlocked("tribal_start", ann.m_20148_());
        ResearchNode mid = data.getNode("tribal", "tribal_mid");
        mid.getExtraCosts().add(new ResearchNode.ExtraCost(COBBLE, 2));
        ann.give(TestWorld.item(EMERALD), 8);
        ann.give(TestWorld.item(COBBLE), 1);
        ann.m_6749_(5);

        // Each refusal is checked with only one condition unmet: 8 emeralds meet the cost of 8,
        // and 5 levels meet 1. The cobblestone stays one short of 2 until one more is given.
        ModuleManager.setEnabled(ResearchModule.ID, false, world.level());
        assertEquals("Research is currently disabled.", buy("tribal", "tribal_mid"));
        ModuleManager.setEnabled(ResearchModule.ID, true, world.level());
        assertEquals("That research no longer exists.", buy("tribal", "nope"));
        // Node lookup is per tree, so tribal_mid asked for under iron counts as unknown.
        assertEquals("That research no longer exists.", buy("iron", "tribal_mid"));
        assertEquals("You've already unlocked that.", buy("tribal", "tribal_start"));
        assertEquals("You haven't unlocked the prerequisite yet.", buy("tribal", "tribal_end"));
        assertEquals("Missing one of the additional required items for this research.", buy("tribal", "tribal_mid"));
        ann.give(TestWorld.item(COBBLE), 1);
        // A cost of 9 against 8 emeralds gives the currency refusal. The cost is put back to 8 so
        // that only the XP check can fail next.
        mid.setBaseCurrencyCost(9);
        assertEquals("Not enough currency.", buy("tribal", "tribal_mid"));
        mid.setBaseCurrencyCost(8);
        assertEquals(5, ann.f_36078_);
        // This takes the value checked through f_36078_ from 5 to 0, below the 1 level cost.
        ann.m_6749_(-5);
        assertEquals("Not enough experience levels.", buy("tribal", "tribal_mid"));

        // No refusal took anything: both item counts are intact, no unlock sound played and the
        // node is still locked.
        assertEquals(8, count(ann, EMERALD));
        assertEquals(2, count(ann, COBBLE));
        assertFalse(ann.getSounds().contains("minecraft:ui.toast.in"));
        assertFalse(data.isUnlockedByPlayer("tribal_mid", ann.m_20148_()));
    }

    @Test
    void eachUnlockLowersTheCostToTheFloorRoundingUp() {
        TestWorld world = TestWorld.start();
        ServerPlayer ann = world.join("Ann");
        ResearchSaveData data = ResearchSaveData.get(world.level());
        data.markUnlocked("tribal_start", ann.m_20148_());
        ResearchNode mid = data.getNode("tribal", "tribal_mid");
        // From a base of 20 currency and 4 levels, each unlock of the node by anyone multiplies
        // currency by 0.95 and XP by 0.7. Floors sit at 0.1 and 0.5 of the base, and results round
        // up.
        mid.setBaseCurrencyCost(20);
        mid.setBaseXpLevels(4);
        TechupConfig.RESEARCH.xpDiscountPerUnlock.set(0.3);
        try {
            assertEquals(new CurrentCost(20, 4), cost(world, mid));
            unlockByOthers(data, 1);
            // After one unlock, currency is 20 x 0.95 = 19 exactly and XP is 4 x 0.7 = 2.8, which
            // rounds up to 3.
            assertEquals(new CurrentCost(19, 3), cost(world, mid), "XP 2.8 rounds up");
            unlockByOthers(data, 1);
            assertEquals(new CurrentCost(19, 2), cost(world, mid), "18.05 rounds up; XP 1.96 stops at the 0.5 floor");
            unlockByOthers(data, 8);
            ann.give(TestWorld.item(EMERALD), 20);
            ann.m_6749_(5);
            // With ten others' unlocks the price is 12 currency and 2 levels, so 20 emeralds leave
            // 8 and 5 levels leave 3.
            assertEquals("Research unlocked: tribal_mid", buy("tribal", "tribal_mid"));
            assertEquals(8, count(ann, EMERALD), "20 x 0.95^10 = 11.97 costs 12");
            assertEquals(3, ann.f_36078_);
            // Counting Ann's own purchase, 61 unlocks are on record, so both floors apply: 20 x
            // 0.1 = 2 currency and 4 x 0.5 = 2 levels.
            unlockByOthers(data, 50);
            assertEquals(new CurrentCost(2, 2), cost(world, mid), "0.95^61 is below the 0.1 floor");
        } finally {
            // The config value outlives this test, so it is reset even when an assertion fails.
            TechupConfig.RESEARCH.xpDiscountPerUnlock.set(0.0);
        }
    }

    @Test
    void darkAgeMultipliesCurrencyXpAndExtraCosts() {
        TestWorld world = TestWorld.start();
        ServerPlayer ann = world.join("Ann");
        ResearchSaveData data = ResearchSaveData.get(world.level());
        data.markUnlocked("tribal_start", ann.m_20148_());
        data.getNode("tribal", "tribal_mid").getExtraCosts().add(new ResearchNode.ExtraCost(COBBLE, 3));
        // A multiplier of 1.5 turns 8 currency into 12, 1 level (1.5) into 2 and 3 cobblestone
        // (4.5) into 5, each rounded up.
        world.server.runCommand(ann, "techup darkage start 600 1.5");
        OpenResearchTreePacket.sendTo(ann, "tribal");
        assertEquals("Stone Pickaxe | A step up. | Cost: 12 currency, 2 XP levels |  + 5x minecraft:cobblestone",
                tooltip(125, 50));

        ann.give(TestWorld.item(EMERALD), 12);
        ann.give(TestWorld.item(COBBLE), 5);
        ann.m_6749_(2);
        assertEquals("Research unlocked: tribal_mid", buy("tribal", "tribal_mid"));
        // The player is given exactly the raised amounts and all of them are spent, so the
        // multiplied costs, not the base ones, are charged.
        assertEquals(0, count(ann, EMERALD) + count(ann, COBBLE) + ann.f_36078_);

        ResearchNode end = data.getNode("tribal", "tribal_end");
        // The raise needs both a running Dark Age and the enabled dark_age module; without either,
        // tribal_end costs its base 8 and 1.
        ModuleManager.setEnabled("dark_age", false, world.level());
        assertEquals(new CurrentCost(8, 1), cost(world, end), "a disabled Dark Age module raises nothing");
        ModuleManager.setEnabled("dark_age", true, world.level());
        assertEquals(new CurrentCost(12, 2), cost(world, end));
        world.server.runCommand(ann, "techup darkage end");
        assertEquals(new CurrentCost(8, 1), cost(world, end));
    }

    @Test
    void prerequisitesCountAcrossTreesAndStartingNodesNeedNone() {
        TestWorld world = TestWorld.start();
        ServerPlayer ann = world.join("Ann");
        ResearchSaveData data = ResearchSaveData.get(world.level());
        // magic_mid's first prerequisite now lives in the iron tree, and magic_start gets a
        // prerequisite that is never unlocked.
        data.getNode("magic", "magic_mid").getPrerequisiteNodeIds().set(0, "iron_mid");
        data.getNode("magic", "magic_start").getPrerequisiteNodeIds().add("end_end");
        ann.give(TestWorld.item(EMERALD), 28);
        ann.m_6749_(4);

        // magic_start is bought although end_end is never unlocked, so a starting node's
        // prerequisites are not checked.
        assertEquals("Research unlocked: magic_start", buy("magic", "magic_start"));
        assertEquals("You haven't unlocked the prerequisite yet.", buy("magic", "magic_mid"));
        // The cell at 108..144 is grey while iron_mid is missing. It turns gold once iron_start
        // and iron_mid are bought and the magic tree is reopened.
        assertTrue(TestWorld.client().render(-1, -1).contains("fill 108,38 to 144,74 #FF555555"));
        buy("iron", "iron_start");
        assertEquals("Research unlocked: iron_mid", buy("iron", "iron_mid"));
        OpenResearchTreePacket.sendTo(ann, "magic");
        assertTrue(TestWorld.client().render(-1, -1).contains("fill 108,38 to 144,74 #FFFFD700"));
        assertEquals("Research unlocked: magic_mid", buy("magic", "magic_mid"));
    }

    /**
     * Sends the purchase as the client would and returns the client player's newest chat line, or
     * null if there is none. Success and every refusal are read this way.
     */
    private static String buy(String treeId, String nodeId) {
        TechupNetwork.CHANNEL.sendToServer(new PurchaseNodePacket(treeId, nodeId));
        return last(TestWorld.client().player.getMessages());
    }

    /**
     * Renders with the mouse at x,y and returns the text after the first ": " of the first tooltip
     * line, or null when nothing is hovered.
     */
    private static String tooltip(int x, int y) {
        return TestWorld.client().render(x, y).stream().filter(l -> l.startsWith("tooltip"))
                .map(l -> l.substring(l.indexOf(": ") + 2)).findFirst().orElse(null);
    }

    /**
     * Asks the registered ResearchModule for the node's present price, with discounts and the Dark
     * Age applied, without buying.
     */
    private static CurrentCost cost(TestWorld world, ResearchNode node) {
        ResearchModule module = (ResearchModule) ModuleManager.get(ResearchModule.ID);
        return module.computeCurrentCost(node, ResearchSaveData.get(world.level()), world.level());
    }

    /**
     * Each random id is a new player's unlock of tribal_mid, which drives the per-unlock discount.
     */
    private static void unlockByOthers(ResearchSaveData data, int players) {
        for (int i = 0; i < players; i++) data.markUnlocked("tribal_mid", UUID.randomUUID());
    }

    /**
     * Sums m_41613_ over every stack in m_150109_().f_35974_ that matches the item, so split
     * stacks add up.
     */
    private static int count(ServerPlayer player, String id) {
        return player.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(TestWorld.item(id)))
                .mapToInt(ItemStack::m_41613_).sum();
    }

    private static String last(List<String> lines) {
        return lines.isEmpty() ? null : lines.get(lines.size() - 1);
    }
}
