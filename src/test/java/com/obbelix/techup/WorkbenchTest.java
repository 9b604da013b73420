package com.obbelix.techup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbelix.techup.age.AgeTrackModule;
import com.obbelix.techup.age.AgeTrackSaveData;
import com.obbelix.techup.module.ModuleManager;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import org.junit.jupiter.api.Test;

/** Jobs 4 to 7: placing, breaking and using the two-tile workbenches, and the Age Track advancing the server. */
class WorkbenchTest {

    private static final String ANVIL = "minecraft:block.anvil.use";
    private static final String ADVANCE_SOUND = "minecraft:ui.toast.challenge_complete";

    private static String block(TestWorld world, int x, int y, int z) {
        return world.level().m_8055_(new BlockPos(x, y, z)).toString();
    }

    /** Places the named workbench facing north with its foot at x 64 0, so its head is at x 64 -1. */
    private static BlockPos bench(ServerPlayer player, String name, int x) {
        BlockPos foot = new BlockPos(x, 64, 0);
        assertTrue(player.place(TestWorld.item("techup:" + name + "_workbench"), foot, Direction.NORTH), name);
        return foot;
    }

    private static AgeTrackSaveData ages(TestWorld world) {
        return AgeTrackSaveData.get(world.level());
    }

    /** Job 4: the foot goes at the spot and the head one ahead, both with the facing; breaking the foot clears both. */
    @Test
    void placingPutsTheHeadAheadAndBreakingEitherHalfClearsBoth() {
        TestWorld world = TestWorld.start();
        ServerPlayer ann = world.join("Ann");
        assertTrue(ann.place(TestWorld.item("techup:iron_workbench"), new BlockPos(0, 64, 0), Direction.EAST));
        assertEquals("techup:iron_workbench[facing=east,part=foot]", block(world, 0, 64, 0));
        assertEquals("techup:iron_workbench[facing=east,part=head]", block(world, 1, 64, 0));

        ann.breakBlock(new BlockPos(0, 64, 0));
        assertEquals("minecraft:air", block(world, 0, 64, 0));
        assertEquals("minecraft:air", block(world, 1, 64, 0));
    }

    /** Job 5: using an age workbench records the unlock, plays the anvil sound and opens that age's tree. */
    @Test
    void usingAnAgeWorkbenchRecordsTheUnlockAndOpensItsTree() {
        TestWorld world = TestWorld.start();
        ServerPlayer ann = world.join("Ann");
        BlockPos foot = bench(ann, "iron", 0);

        assertEquals(InteractionResult.CONSUME, ann.use(foot));
        assertEquals(Set.of(ann.m_20148_()), ages(world).getPlayersUnlockedFor("iron"));
        assertEquals(List.of(ANVIL), ann.getSounds());
        assertEquals("Iron Research", TestWorld.client().screen.getTitle().getString());
    }

    /** Job 6: using a side-track workbench (its head here) plays the anvil sound and opens its tree, no unlock. */
    @Test
    void usingASideTrackWorkbenchOpensItsTreeWithoutAnUnlock() {
        TestWorld world = TestWorld.start();
        ServerPlayer ann = world.join("Ann");
        bench(ann, "nether", 0);

        assertEquals(InteractionResult.CONSUME, ann.use(new BlockPos(0, 64, -1)));
        assertEquals(List.of(ANVIL), ann.getSounds());
        assertEquals("Nether Research", TestWorld.client().screen.getTitle().getString());
        assertTrue(ages(world).getPlayersUnlockedFor("nether").isEmpty());
        assertEquals(0, ages(world).getCurrentUnlockedIndex());
    }

    /** Job 7: the first of two known players' unlocks is 50% and short of 60; the second advances the server. */
    @Test
    void theServerEntersTheNextAgeWhenEnoughKnownPlayersUnlockedIt() {
        TestWorld world = TestWorld.start();
        ServerPlayer ann = world.join("Ann");
        ServerPlayer bob = world.join("Bob");
        BlockPos foot = bench(ann, "ancient", 0);

        ann.use(foot);
        assertEquals(0, ages(world).getCurrentUnlockedIndex());
        assertTrue(ann.getMessages().isEmpty());

        bob.use(foot);
        assertEquals(1, ages(world).getCurrentUnlockedIndex());
        for (ServerPlayer player : List.of(ann, bob)) {
            assertEquals(List.of("The server has entered the Ancient Age!"), player.getMessages());
            assertTrue(player.getSounds().contains(ADVANCE_SOUND), player.getName());
        }
    }

    /** Job 7 from two dimensions: an unlock made in the nether counts toward the one server-wide age. */
    @Test
    void anUnlockInAnotherDimensionCountsTowardTheServerAge() {
        TestWorld world = TestWorld.start();
        ServerPlayer ann = world.join("Ann");
        ServerPlayer bob = world.join("Bob");
        ann.use(bench(ann, "ancient", 0));
        bob.travel(world.server.nether());
        bob.use(bench(bob, "ancient", 0));
        assertEquals(1, ages(world).getCurrentUnlockedIndex());
    }

    /** Placement needs a free head spot; breaking a head clears its own foot and leaves a touching workbench alone. */
    @Test
    void placementNeedsTheHeadSpotAndBreakingTouchesOnlyItsOwnPartner() {
        TestWorld world = TestWorld.start();
        ServerPlayer ann = world.join("Ann");
        bench(ann, "iron", 0);
        assertTrue(ann.place(TestWorld.item("techup:iron_workbench"), new BlockPos(0, 64, 2), Direction.NORTH));

        assertFalse(ann.place(TestWorld.item("techup:iron_workbench"), new BlockPos(-1, 64, -1), Direction.EAST));
        assertEquals("minecraft:air", block(world, -1, 64, -1));

        ann.breakBlock(new BlockPos(0, 64, -1));
        assertEquals("minecraft:air", block(world, 0, 64, 0));
        assertEquals("techup:iron_workbench[facing=north,part=head]", block(world, 0, 64, 1));
        assertEquals("techup:iron_workbench[facing=north,part=foot]", block(world, 0, 64, 2));
    }

    /** With Age Track off a use only tells the player so; players who logged in meanwhile are not known. */
    @Test
    void aDisabledAgeTrackRefusesUseAndDoesNotCountLogins() {
        TestWorld world = TestWorld.start();
        TestWorld.client().m_91152_(null);
        ModuleManager.setEnabled(AgeTrackModule.ID, false, world.level());
        ServerPlayer ann = world.join("Ann");
        world.join("Bob");
        BlockPos foot = bench(ann, "ancient", 0);
        TestWorld.actAs(ann);

        assertEquals(InteractionResult.FAIL, ann.use(foot));
        assertEquals(List.of("Age Track module is currently disabled."), ann.getMessages());
        assertTrue(ann.getSounds().isEmpty());
        assertNull(TestWorld.client().screen);
        assertTrue(ages(world).getPlayersUnlockedFor("ancient").isEmpty());

        ModuleManager.setEnabled(AgeTrackModule.ID, true, world.level());
        ann.use(foot);
        assertEquals(1, ages(world).getKnownPlayerCount());
        assertEquals(1, ages(world).getCurrentUnlockedIndex(), "one known player of one is 100%");
    }

    /** The threshold is met at exactly the configured percentage. */
    @Test
    void theThresholdIsMetAtExactlyTheConfiguredPercentage() {
        double before = TechupConfig.AGE_TRACK.populationThresholdPercent.get();
        try {
            TechupConfig.AGE_TRACK.populationThresholdPercent.set(50.0);
            TestWorld world = TestWorld.start();
            ServerPlayer ann = world.join("Ann");
            world.join("Bob");
            ann.use(bench(ann, "ancient", 0));
            assertEquals(1, ages(world).getCurrentUnlockedIndex());
        } finally {
            TechupConfig.AGE_TRACK.populationThresholdPercent.set(before);
        }
    }

    /** An unlock advances at most one age, a repeat use nothing, and nothing advances past the last age. */
    @Test
    void eachNewUnlockAdvancesAtMostOneAgeAndNeverPastTheLast() {
        TestWorld world = TestWorld.start();
        ServerPlayer ann = world.join("Ann");
        List<String> names = List.of("tribal", "ancient", "iron", "gunpowder", "steam");
        BlockPos[] feet = new BlockPos[names.size()];
        for (int i = 0; i < feet.length; i++) feet[i] = bench(ann, names.get(i), 2 * i);

        ann.use(feet[2]);
        assertEquals(0, ages(world).getCurrentUnlockedIndex());
        ann.use(feet[1]);
        assertEquals(1, ages(world).getCurrentUnlockedIndex(), "iron is also at 100%, but one age per unlock");
        ann.use(feet[2]);
        assertEquals(1, ages(world).getCurrentUnlockedIndex(), "a repeat use changes nothing");

        ann.use(feet[3]);
        ann.use(feet[4]);
        ann.use(feet[0]);
        assertEquals(4, ages(world).getCurrentUnlockedIndex());
        ServerPlayer bob = world.join("Bob");
        assertEquals(InteractionResult.CONSUME, bob.use(feet[4]));
        assertEquals(4, ages(world).getCurrentUnlockedIndex());
        assertEquals(List.of("Ancient", "Iron", "Gunpowder", "Steam").stream()
                .map(a -> "The server has entered the " + a + " Age!").toList(), ann.getMessages());
    }
}
