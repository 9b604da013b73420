/*
 * Tests how research gates vanilla items. Each case starts a fresh TestWorld, joins a player, and
 * gives, holds or wears items. It then checks crafting refunds, the multiplier breakBlock returns,
 * the damage added per use, attribute lines after server ticks, and client tooltip lines. Every
 * penalty grows with how many ages an item sits ahead of the player's own research. The unlock
 * helper writes straight into ResearchSaveData, so no research screen is involved. Tests that
 * change a shared config value restore it in a finally block, so later tests see the default.
 */
package com.obbelix.techup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbelix.techup.research.ResearchSaveData;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeConfigSpec;
import org.junit.jupiter.api.Test;

/** Jobs 10 to 14: research gating of crafting, mining speed, wear, attributes and tooltips. */
class GatingTest {

    /**
     * The exact chat line expected when a gated craft is voided. Messages are compared by
     * whole-list equality, so any change to this wording breaks several tests.
     */
    private static final String REFUSED =
            "That requires research you haven't unlocked yet \u2014 materials have been returned.";
    /**
     * The line the client adds under an item's id when the player has not researched it.
     */
    private static final String WARNING = "Unresearched \u2014 reduced performance";
    /**
     * The tests only read the multiplier breakBlock returns, so any fixed position serves.
     */
    private static final BlockPos POS = new BlockPos(0, 64, 0);

    @Test
    void craftingAnUnresearchedItemVoidsItAndRefundsTheIngredients() {
        ServerPlayer ann = TestWorld.start().join("Ann");
        ann.give(TestWorld.item("minecraft:cobblestone"), 3);
        ann.give(TestWorld.item("minecraft:stick"), 2);

        // craft still reports true even though the result is voided. The pickaxe count of 0,
        // beside the unchanged 3 cobblestone and 2 sticks, shows the ingredients came back in
        // full.
        assertTrue(ann.craft(TestWorld.item("minecraft:stone_pickaxe")));
        assertEquals(0, count(ann, "minecraft:stone_pickaxe"));
        assertEquals(3, count(ann, "minecraft:cobblestone"));
        assertEquals(2, count(ann, "minecraft:stick"));
        assertEquals(List.of(REFUSED), ann.getMessages());
    }

    @Test
    void miningWithAnUnresearchedToolIsSlower() {
        ServerPlayer ann = TestWorld.start().join("Ann");
        ann.hold(TestWorld.item("minecraft:stone_pickaxe"));
        // A fresh player has no research, so the tribal stone pickaxe is one age ahead. At 0.4
        // reduction per age the multiplier is 1 - 0.4 = 0.6.
        assertEquals(0.6f, ann.breakBlock(POS), 1e-6f);
    }

    @Test
    void unresearchedItemsWearFasterOnEveryUse() {
        ServerPlayer ann = TestWorld.start().join("Ann");
        ann.hold(TestWorld.item("minecraft:stone_sword"));
        ann.breakBlock(POS);
        // Extra wear is 2.0 per age ahead on every use. Breaking a block and then attacking
        // therefore leave 2 and then 4 damage on the same sword.
        assertEquals(2, ann.m_21205_().getDamage(), "tribal is 1 age ahead: 2.0 per use");
        ann.attack();
        assertEquals(4, ann.m_21205_().getDamage());

        // Armour wears when its wearer is hurt. Iron, three ages ahead, takes 3 x 2.0 = 6 from a
        // single hit.
        ann.wear(TestWorld.item("minecraft:iron_chestplate"));
        ann.hurt();
        assertEquals(6, ann.m_6844_(EquipmentSlot.CHEST).getDamage(), "iron is 3 ages ahead");

        // A new crossbow starts at 0 damage, so one shot at two ages ahead reads 2 x 2.0 = 4.
        ann.hold(TestWorld.item("minecraft:crossbow"));
        ann.shoot();
        assertEquals(4, ann.m_21205_().getDamage(), "ancient is 2 ages ahead");
    }

    @Test
    void attributePenaltiesAreAppliedOnceASecond() {
        TestWorld world = TestWorld.start();
        ServerPlayer ann = world.join("Ann");
        ann.wear(TestWorld.item("minecraft:iron_chestplate"));
        ann.hold(TestWorld.item("minecraft:stone_sword"));
        // 19 ticks fall one short of the 20-tick period, so no modifier has been applied yet and
        // both values are still at base.
        tick(world, 19);
        assertTrue(ann.describe().containsAll(List.of("armor: 0.0", "attack_speed: 4.0")));

        // On the twentieth tick the penalties land. The iron chestplate, three ages ahead, loses
        // 1.0 armour and 1.0 toughness per age, giving -3.0 each. The sword, one age ahead, drops
        // attack speed from 4.0 to 3.4.
        tick(world, 1);
        assertTrue(ann.describe().containsAll(List.of("armor: -3.0", "armor_toughness: -3.0", "attack_speed: 3.4")),
                ann.describe().toString());
    }

    @Test
    void loginSyncsTheTooltipCacheAndOnlyLockedItemsAreMarked() {
        TestWorld world = TestWorld.start();
        // This makes stick count as gated through an end-tree node. It has to happen before the
        // join, because the tooltip cache reaches the client at login.
        ResearchSaveData.get(world.level()).getNode("end", "end_mid").getAdditionalItemIds().add("minecraft:stick");
        world.join("Ann");

        // Tooltips are built from the client's cached list. Items in a node's own slot and items
        // listed as additional both get the warning, while emerald, in no node, gets only its id.
        assertEquals(List.of("minecraft:iron_pickaxe", WARNING), tooltip("minecraft:iron_pickaxe"));
        assertEquals(List.of("minecraft:stick", WARNING), tooltip("minecraft:stick"), "an additional item");
        assertEquals(List.of("minecraft:emerald"), tooltip("minecraft:emerald"), "in no node");
    }

    /** The distance counts from the player's own contiguous research run, at least 1. */
    @Test
    void distanceCountsFromThePlayersOwnResearchLevel() {
        TestWorld world = TestWorld.start();
        ServerPlayer ann = world.join("Ann");
        ServerPlayer bob = world.join("Bob");
        ann.hold(TestWorld.item("minecraft:iron_pickaxe"));
        bob.hold(TestWorld.item("minecraft:iron_pickaxe"));

        // With tribal unlocked the player's level is tribal, and iron lies two ages beyond it
        // (ancient, then iron). That gives 1 - 2 x 0.4 = 0.2.
        unlock(world, ann, "tribal_start");
        assertEquals(0.2f, ann.breakBlock(POS), 1e-6f, "iron 2 ages ahead of tribal");
        // Iron is unlocked but ancient is not. The contiguous run still ends at tribal, so the
        // distance stays 2.
        unlock(world, ann, "iron_start");
        assertEquals(0.2f, ann.breakBlock(POS), 1e-6f, "the missing ancient age stops the run");
        // Now tribal, ancient and iron form an unbroken run. The distance is 0, clamped up to 1,
        // so the multiplier becomes 0.6.
        unlock(world, ann, "ancient_start");
        assertEquals(0.6f, ann.breakBlock(POS), 1e-6f, "at the item's age it still counts as 1");
        unlock(world, ann, "gunpowder_start");
        assertEquals(0.6f, ann.breakBlock(POS), 1e-6f, "past the item's age it still counts as 1");
        // Bob has unlocked nothing, so iron is three ages ahead. 1.2 is capped at 0.95, leaving
        // 0.05.
        assertEquals(0.05f, bob.breakBlock(POS), 1e-6f, "Ann's research is not Bob's");
    }

    @Test
    void sideTrackItemsTakeFlatPenaltiesWhateverTheLevel() {
        TestWorld world = TestWorld.start();
        ServerPlayer ann = world.join("Ann");
        ann.hold(TestWorld.item("minecraft:elytra"));
        // Side-track items take a flat 0.5 break multiplier and 2.5 extra wear per use, rounded up
        // to 3.
        assertEquals(0.5f, ann.breakBlock(POS), 1e-6f);
        assertEquals(3, ann.m_21205_().getDamage(), "2.5 rounded up");

        // Unlocking the start node of all five main trees changes nothing for a side-track item. A
        // main-track hopper at the player's level still counts one age ahead.
        for (String tree : List.of("tribal", "ancient", "iron", "gunpowder", "steam")) {
            unlock(world, ann, tree + "_start");
        }
        assertEquals(0.5f, ann.breakBlock(POS), 1e-6f);
        ann.hold(TestWorld.item("minecraft:hopper"));
        assertEquals(0.6f, ann.breakBlock(POS), 1e-6f, "a main-track item at the player's level");

        ann.hold(TestWorld.item("minecraft:elytra"));
        // Held and worn, the elytra gives flat attribute penalties: -2.0 armour, -2.0 toughness,
        // and attack speed 3.0.
        ann.wear(TestWorld.item("minecraft:elytra"));
        tick(world, 20);
        assertTrue(ann.describe().containsAll(List.of("armor: -2.0", "armor_toughness: -2.0", "attack_speed: 3.0")),
                ann.describe().toString());
    }

    @Test
    void miningReductionIsCappedAt95Percent() {
        TestWorld world = TestWorld.start();
        ServerPlayer ann = world.join("Ann");
        ann.hold(TestWorld.item("minecraft:iron_pickaxe"));
        // Three ages at 0.4 each is 1.2, which the cap cuts to 0.95, so the multiplier is 0.05.
        assertEquals(0.05f, ann.breakBlock(POS), 1e-6f, "3 ages x 0.4 = 1.2");
        ann.hold(TestWorld.item("minecraft:crossbow"));
        assertEquals(0.2f, ann.breakBlock(POS), 1e-6f, "2 ages x 0.4 = 0.8, under the cap");
    }

    @Test
    void extraWearIsTheFactorRoundedUp() {
        TestWorld world = TestWorld.start();
        ServerPlayer ann = world.join("Ann");
        // The live config value is read when wear is applied, so setting it here takes effect at
        // once. It is shared by every test, hence the restore in finally.
        ForgeConfigSpec.DoubleValue perAge = TechupConfig.GATING.durabilityExtraLossPerAgeAhead;
        double old = perAge.get();
        try {
            perAge.set(0.5);
            ann.hold(TestWorld.item("minecraft:stone_sword"));
            ann.attack();
            // Extra wear is the factor times the distance, rounded up. 0.5 x 1 = 0.5 becomes 1,
            // and 0.5 x 3 = 1.5 becomes 2.
            assertEquals(1, ann.m_21205_().getDamage(), "0.5 x 1 age");
            ann.hold(TestWorld.item("minecraft:iron_pickaxe"));
            ann.attack();
            assertEquals(2, ann.m_21205_().getDamage(), "0.5 x 3 ages");
            // A factor of 0 makes 0 x 3 = 0, so the pickaxe's damage stays at 2.
            perAge.set(0.0);
            ann.attack();
            assertEquals(2, ann.m_21205_().getDamage(), "a factor of 0 costs nothing");
        } finally {
            perAge.set(old);
        }
    }

    @Test
    void attributeModifiersAreReplacedNotStacked() {
        TestWorld world = TestWorld.start();
        ServerPlayer ann = world.join("Ann");
        ann.wear(TestWorld.item("minecraft:iron_chestplate"));
        ann.hold(TestWorld.item("minecraft:stone_sword"));
        // Forty ticks run the once-a-second pass twice. Values still at -3.0, not -6.0, show each
        // pass replaces the earlier modifier instead of adding another.
        tick(world, 40);
        assertTrue(ann.describe().containsAll(List.of("armor: -3.0", "armor_toughness: -3.0", "attack_speed: 3.4")),
                ann.describe().toString());

        // With tribal unlocked, iron moves to two ages ahead (-2.0). The tribal sword now sits at
        // the player's level, which still counts as 1, so attack speed stays 3.4.
        unlock(world, ann, "tribal_start");
        tick(world, 20);
        assertTrue(ann.describe().containsAll(List.of("armor: -2.0", "armor_toughness: -2.0", "attack_speed: 3.4")),
                "iron now 2 ages ahead: " + ann.describe());

        // Stick in both the chest slot and the hand is in no node, so the next pass clears every
        // modifier.
        ann.wear(TestWorld.item("minecraft:stick"));
        ann.hold(TestWorld.item("minecraft:stick"));
        tick(world, 20);
        assertTrue(ann.describe().containsAll(List.of("armor: 0.0", "armor_toughness: 0.0", "attack_speed: 4.0")),
                "nothing gated: " + ann.describe());
    }

    /** With blockCrafting off the item crafts; with it on, a refund that finds no room is dropped. */
    @Test
    void craftingRefundDropsWhenFullAndBlockCraftingOffCrafts() {
        ServerPlayer ann = TestWorld.start().join("Ann");
        // The tag marks the two ingredient stacks so they differ from plain cobblestone and
        // sticks.
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("mark", "x");
        List<ItemStack> slots = ann.m_150109_().f_35974_;
        // Every slot is filled with a pickaxe, so the refund finds no free slot. Only slots 1 and
        // 2 are then swapped for the ingredient stacks.
        slots.replaceAll(s -> new ItemStack(TestWorld.item("minecraft:wooden_pickaxe")));
        slots.set(1, tagged("minecraft:cobblestone", 6, tag));
        slots.set(2, tagged("minecraft:stick", 4, tag));

        ann.craft(TestWorld.item("minecraft:stone_pickaxe"));
        // The refund is dropped as one single item per ingredient used: three cobblestone and two
        // sticks.
        assertEquals(List.of("minecraft:cobblestone x1", "minecraft:cobblestone x1", "minecraft:cobblestone x1",
                "minecraft:stick x1", "minecraft:stick x1"), ann.getDrops().stream().map(String::valueOf).toList());
        assertEquals(List.of(REFUSED), ann.getMessages());

        ForgeConfigSpec.BooleanValue block = TechupConfig.GATING.blockCrafting;
        boolean old = block.get();
        try {
            // With blockCrafting off the gate lets the craft through and sends no refusal. Slot 3
            // is cleared so the crafted sword has somewhere to go.
            block.set(false);
            slots.set(3, new ItemStack(TestWorld.item("minecraft:air")));
            ann.craft(TestWorld.item("minecraft:stone_sword"));
            assertEquals(1, count(ann, "minecraft:stone_sword"));
            // The count is still the one message from the refused pickaxe, so no second refusal
            // was sent.
            assertEquals(1, ann.getMessages().size());
        } finally {
            block.set(old);
        }
    }

    /** A researched item crafts, mines, wears, weighs and reads as normal. */
    @Test
    void aResearchedItemIsUntouched() {
        TestWorld world = TestWorld.start();
        ServerPlayer ann = world.join("Ann");
        // Unlocking tribal_mid researches the stone pickaxe, so every check below should read
        // vanilla values.
        unlock(world, ann, "tribal_mid");
        ann.give(TestWorld.item("minecraft:cobblestone"), 3);
        ann.give(TestWorld.item("minecraft:stick"), 2);
        ann.craft(TestWorld.item("minecraft:stone_pickaxe"));
        assertEquals(1, count(ann, "minecraft:stone_pickaxe"));
        assertEquals(List.of(), ann.getMessages());

        ann.hold(TestWorld.item("minecraft:stone_pickaxe"));
        // 1.0 is the exact, unreduced multiplier.
        assertEquals(1.0f, ann.breakBlock(POS));
        ann.attack();
        assertEquals(0, ann.m_21205_().getDamage());
        tick(world, 20);
        assertTrue(ann.describe().contains("attack_speed: 4.0"));

        // After a restart and a fresh login, the rebuilt tooltip cache still treats the pickaxe as
        // researched.
        world.restart();
        world.join("Ann");
        assertEquals(List.of("minecraft:stone_pickaxe"), tooltip("minecraft:stone_pickaxe"));
    }

    private static void unlock(TestWorld world, ServerPlayer player, String node) {
        // Unlocks the node for this player alone. Other players keep their own research, as Bob
        // shows above.
        ResearchSaveData.get(world.level()).markUnlocked(node, player.m_20148_());
    }

    private static void tick(TestWorld world, int times) {
        for (int i = 0; i < times; i++) {
            // Each call runs one server tick. Attribute penalties are applied every 20.
            world.server.tick();
        }
    }

    private static int count(ServerPlayer player, String id) {
        // Sums the stack sizes of every entry in the player's inventory list whose item id string
        // matches exactly.
        return player.m_150109_().f_35974_.stream()
                .filter(s -> s.m_41720_().toString().equals(id)).mapToInt(ItemStack::m_41613_).sum();
    }

    private static ItemStack tagged(String id, int count, CompoundTag tag) {
        ItemStack stack = new ItemStack(TestWorld.item(id), count);
        stack.m_41751_(tag);
        return stack;
    }

    private static List<String> tooltip(String id) {
        // Builds the client tooltip for a new single stack, so it reflects only the cached
        // research state.
        return TestWorld.client().tooltip(new ItemStack(TestWorld.item(id)));
    }
}
