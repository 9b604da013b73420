/*
 * Tests the guidebook handout and Dark Age waves. Each case starts a fresh world and joins
 * players. Deaths come either from die() or from calls straight into DarkAgeSaveData. The tests
 * then check the active flag, broadcast messages and sounds, the doubled research cost, and the
 * age index in AgeTrackSaveData. A wave starts a Dark Age when enough distinct known players die
 * inside the time window; a further wave during one moves the unlocked age back by one. Shared
 * config values changed here are restored in finally.
 */
package com.obbelix.techup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbelix.techup.age.AgeTrackSaveData;
import com.obbelix.techup.darkage.DarkAgeSaveData;
import com.obbelix.techup.guidebook.GuidebookModule;
import com.obbelix.techup.module.ModuleManager;
import com.obbelix.techup.research.ResearchModule;
import com.obbelix.techup.research.ResearchModule.CurrentCost;
import com.obbelix.techup.research.ResearchNode;
import com.obbelix.techup.research.ResearchSaveData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** Jobs 15 and 16: the guidebook given once per player, and Dark Age waves from player deaths. */
class GuidebookDarkAgeTest {

    /**
     * The three texts are matched exactly against each player's message list.
     */
    private static final String BEGUN = "A Dark Age has begun. Research costs are elevated.";
    private static final String ENDED = "The Dark Age has ended. Research costs have returned to normal.";
    /**
     * A prefix only. The age's name and a full stop follow it.
     */
    private static final String REGRESSED = "The instability has worsened — the server has regressed to ";

    @Test
    void firstLoginGivesTheWrittenGuidebook() {
        TestWorld world = TestWorld.start();
        ItemStack book = world.join("Ann").m_150109_().f_35974_.get(0);
        assertEquals("minecraft:written_book", book.m_41720_().toString());
        CompoundTag tag = book.getTag();
        assertEquals("Techup Guide", tag.m_128461_("title"));
        assertEquals("Techup", tag.m_128461_("author"));
        // 8 is the NBT type id for string tags, so only string pages are read.
        ListTag pages = tag.m_128437_("pages", 8);
        assertEquals(8, pages.size());
        // Pages are stored as JSON text components. That is why the expected value is quoted and
        // the newlines are escaped; index 7 is the last of the eight.
        assertEquals("\"Explore, research, and advance.\\n\\nGood luck.\"", pages.m_128778_(7));
    }

    /** Never a second book for a player, even after a restart or in another dimension; a new player still gets one. */
    @Test
    void guidebookIsGivenOncePerPlayerAcrossARestart() {
        TestWorld world = TestWorld.start();
        world.join("Ann");
        world.restart();
        // Ann comes back after a restart and after a trip to the nether. The inventory check on
        // her third join expects no second book.
        world.join("Ann").travel(world.server.nether());
        assertTrue(world.join("Ann").m_150109_().f_35974_.stream().allMatch(ItemStack::m_41619_));
        assertEquals("Techup Guide", world.join("Bob").m_150109_().f_35974_.get(0).getTag().m_128461_("title"));
    }

    /** A player first logging in with the module on and a full inventory gets the book at their feet. */
    @Test
    void guidebookIsDroppedWhenTheInventoryIsFull() {
        TestWorld world = TestWorld.start();
        // With the module off at Ann's first login she gets no book. 36 x 64 cobblestone then
        // fills all 36 inventory slots before the module is turned back on.
        ModuleManager.setEnabled(GuidebookModule.ID, false, world.level());
        ServerPlayer ann = world.join("Ann");
        ann.give(TestWorld.item("minecraft:cobblestone"), 36 * 64);
        ModuleManager.setEnabled(GuidebookModule.ID, true, world.level());
        world.join("Ann");
        // On the next join the book cannot fit, so it is dropped. Exactly one drop, the guide, is
        // expected, and the cobblestone is left untouched.
        assertEquals(List.of("Techup Guide"), ann.getDrops().stream().map(s -> s.getTag().m_128461_("title")).toList());
        assertTrue(ann.m_150109_().f_35974_.stream().allMatch(s -> s.m_41720_().toString().equals("minecraft:cobblestone")));
    }

    @Test
    void aDeathWaveStartsADarkAgeAndAFurtherWaveRegressesTheAge() {
        TestWorld world = TestWorld.start();
        ServerPlayer ann = world.join("Ann");
        ServerPlayer bob = world.join("Bob");
        ResearchModule research = (ResearchModule) ModuleManager.get(ResearchModule.ID);
        ResearchSaveData trees = ResearchSaveData.get(world.level());
        ResearchNode node = trees.getNode("tribal", "tribal_mid");
        // The normal cost is taken before any death, so the doubled cost can be checked against
        // it.
        CurrentCost normal = research.computeCurrentCost(node, trees, world.level());
        AgeTrackSaveData ages = AgeTrackSaveData.get(world.level());
        // Index 2 leaves room for one regression. The message below shows that index 1 is the
        // Ancient Age.
        ages.forceSetUnlockedIndex(2);

        // Two players are known, and ceil(20% of 2) = 1, so Ann's single death starts a Dark Age.
        // Both players hear the sound, and the cost doubles in both currency and XP levels.
        ann.die();
        assertEquals(List.of(BEGUN), bob.getMessages());
        assertEquals(List.of(SoundEvents.f_11891_.toString()), ann.getSounds());
        assertEquals(List.of(SoundEvents.f_11891_.toString()), bob.getSounds());
        assertEquals(new CurrentCost(normal.currency() * 2, normal.xpLevels() * 2),
                research.computeCurrentCost(node, trees, world.level()));

        // Bob's death is a further wave while the Dark Age is active, so the index drops from 2 to
        // 1. Ann sees both the start and the regression message.
        bob.die();
        assertEquals(1, ages.getCurrentUnlockedIndex());
        assertEquals(List.of(BEGUN, REGRESSED + "Ancient Age."), ann.getMessages());
    }

    /** 20% of 6 known players is 1.2, so two distinct players must die; one dying twice is not enough. */
    @Test
    void theThresholdIsTheCeilingOfThePercentOfKnownPlayersAndEachPlayerCountsOnce() {
        TestWorld world = TestWorld.start();
        List<ServerPlayer> six = players(world, 6);
        // Player0 dies twice but counts once, so the threshold of ceil(1.2) = 2 is not reached.
        six.get(0).die();
        six.get(0).die();
        assertFalse(darkAge(world).isDarkAgeActive());
        six.get(1).die();
        assertTrue(darkAge(world).isDarkAgeActive());

        double percent = TechupConfig.DARK_AGE.triggerThresholdPercent.get();
        // At 0% the ceiling would be 0. The test expects at least one death to still be needed,
        // and the shared value is restored in finally.
        TechupConfig.DARK_AGE.triggerThresholdPercent.set(0.0);
        try {
            TestWorld zero = TestWorld.start();
            players(zero, 6).get(0).die();
            assertTrue(darkAge(zero).isDarkAgeActive(), "a 0% threshold still takes one death");
        } finally {
            TechupConfig.DARK_AGE.triggerThresholdPercent.set(percent);
        }
    }

    @Test
    void deathsOlderThanTheWindowDropOut() {
        TestWorld world = TestWorld.start();
        List<ServerPlayer> six = players(world, 6);
        DarkAgeSaveData data = darkAge(world);
        // The window is configured in seconds and converted to milliseconds, to match the
        // timestamps recordDeath takes.
        long window = TechupConfig.DARK_AGE.deathWindowSeconds.get() * 1000L;
        long now = System.currentTimeMillis();
        // This death is a second older than the window, so it drops out. Player1's death alone is
        // below the threshold of 2.
        data.recordDeath(six.get(0).m_20148_(), now - window - 1000);
        six.get(1).die();
        assertFalse(data.isDarkAgeActive());

        // This death is 60 s inside the window. Player1 dying again still counts once, so the two
        // distinct players meet the threshold.
        data.recordDeath(six.get(2).m_20148_(), now - window + 60_000);
        six.get(1).die();
        assertTrue(data.isDarkAgeActive());
    }

    @Test
    void theCooldownBlocksANewWaveButNotARegressionWhichStopsAtTheFirstAge() {
        TestWorld world = TestWorld.start();
        ServerPlayer ann = world.join("Ann");
        DarkAgeSaveData data = darkAge(world);
        AgeTrackSaveData ages = AgeTrackSaveData.get(world.level());
        long inAnHour = System.currentTimeMillis() + 3_600_000;
        // Ending a Dark Age with a time an hour ahead leaves a cooldown running until then. Ann's
        // death during it starts nothing and sends no message.
        data.endDarkAge(inAnHour);
        ann.die();
        assertFalse(data.isDarkAgeActive());
        assertEquals(List.of(), ann.getMessages());

        // A Dark Age that is already active is not blocked by the cooldown. Each of Ann's deaths,
        // as the only known player, makes a wave of its own.
        data.startDarkAge(inAnHour, 2.0);
        ages.forceSetUnlockedIndex(1);
        ann.die();
        ann.die();
        // The first wave drops the index from 1 to 0. The second finds it at the first age and
        // neither regresses further nor sends a message.
        assertEquals(0, ages.getCurrentUnlockedIndex());
        assertEquals(List.of(REGRESSED + "Tribal Age."), ann.getMessages());
        assertTrue(data.isDarkAgeActive());
    }

    /** Waits real time until the next expiry check, which runs at most every five seconds. */
    @Test
    void aDarkAgePastItsEndTimeEndsOnATickAndTheCooldownFollows() throws InterruptedException {
        TestWorld world = TestWorld.start();
        ServerPlayer ann = world.join("Ann");
        DarkAgeSaveData data = darkAge(world);
        // An end time already passed. It only takes effect at the next expiry check, so the loop
        // keeps ticking for up to 6 s of real time.
        data.startDarkAge(System.currentTimeMillis() - 1, 2.0);
        long deadline = System.currentTimeMillis() + 6000;
        world.server.tick();
        while (data.isDarkAgeActive() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            world.server.tick();
        }
        assertFalse(data.isDarkAgeActive());
        assertEquals(List.of(ENDED), ann.getMessages());

        // Ending the Dark Age starts a cooldown, so this death starts no wave and adds no message.
        ann.die();
        assertFalse(data.isDarkAgeActive(), "the cooldown blocks a new wave");
        assertEquals(List.of(ENDED), ann.getMessages());
    }

    private static List<ServerPlayer> players(TestWorld world, int count) {
        List<ServerPlayer> players = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each join adds a distinct known player, named Player0, Player1 and so on, which the
            // death threshold counts.
            players.add(world.join("Player" + i));
        }
        return players;
    }

    private static DarkAgeSaveData darkAge(TestWorld world) {
        return DarkAgeSaveData.get(world.level());
    }
}
