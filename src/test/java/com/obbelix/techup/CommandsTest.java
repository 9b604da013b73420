/*
 * Runs the /techup command as text through a test server. Each test checks the replies and the
 * age, research and Dark Age data behind them. The world field is set when the class is
 * instantiated, and JUnit's default makes a new instance for each test, so each test gets a new
 * world. Ann is used as the operator and Bob as the level-0 player; the refusal test also builds a
 * level-2 player.
 */
package com.obbelix.techup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbelix.techup.age.AgeTrackSaveData;
import com.obbelix.techup.client.gui.TechupAdminScreen;
import com.obbelix.techup.darkage.DarkAgeSaveData;
import com.obbelix.techup.research.ResearchSaveData;

import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** Job 17: the /techup command tree as the server registers it. */
class CommandsTest {

    /**
     * The announcement every start sends, which comes before the command's own reply.
     */
    private static final String BEGUN = "A Dark Age has begun. Research costs are elevated.";

    private final TestWorld world = TestWorld.start();

    private List<String> run(ServerPlayer player, String line) {
        // Clearing first leaves only this command's messages in the list.
        player.getMessages().clear();
        world.server.runCommand(player, line);
        return player.getMessages();
    }

    private AgeTrackSaveData ages() {
        return AgeTrackSaveData.get(world.level());
    }

    private ResearchSaveData research() {
        return ResearchSaveData.get(world.level());
    }

    private DarkAgeSaveData darkAge() {
        return DarkAgeSaveData.get(world.level());
    }

    @Test
    void commandLineSetsTheServerAge() {
        ServerPlayer ann = world.join("Ann");
        assertEquals(List.of("Server age set to Iron Age."), run(ann, "techup age set iron"));
        // Iron is the third age, index 2.
        assertEquals(2, ages().getCurrentUnlockedIndex());
    }

    /** Every subcommand of the table, run by an operator (the age query by a non-operator). */
    @Test
    void eachSubcommandHasItsEffect() {
        ServerPlayer ann = world.join("Ann");
        ServerPlayer bob = world.join("Bob");

        assertEquals(List.of("Current age: Tribal Age"), run(bob, "techup age"));
        // An order number works in place of an id, and 3 is the Gunpowder Age.
        assertEquals(List.of("Server age set to Gunpowder Age."), run(ann, "techup age set 3"));
        assertEquals(3, ages().getCurrentUnlockedIndex());
        assertEquals(List.of("Server age set to Ancient Age."), run(ann, "techup age set ancient"));
        assertEquals(1, ages().getCurrentUnlockedIndex(), "setting an age can move it back");
        assertEquals(List.of("Current age: Ancient Age"), run(bob, "techup age"));

        ages().markPlayerUnlocked("iron", ann.m_20148_());
        ages().markPlayerUnlocked("iron", bob.m_20148_());
        ages().markPlayerUnlocked("ancient", bob.m_20148_());
        // Removes Bob from every age's unlock set, leaves Ann's entries, and keeps the index at 1.
        assertEquals(List.of("Reset age unlocks of Bob."), run(ann, "techup age reset Bob"));
        assertEquals(Set.of(ann.m_20148_()), ages().getPlayersUnlockedFor("iron"));
        assertEquals(Set.of(), ages().getPlayersUnlockedFor("ancient"));
        assertEquals(1, ages().getCurrentUnlockedIndex());
        assertEquals(List.of("Reset all age unlocks."), run(ann, "techup age resetall"));
        assertEquals(Set.of(), ages().getPlayersUnlockedFor("iron"));
        // resetall takes the index back to 0 as well.
        assertEquals(0, ages().getCurrentUnlockedIndex());

        research().markUnlocked("node", ann.m_20148_());
        research().markUnlocked("node", bob.m_20148_());
        assertEquals(List.of("Reset research of Bob."), run(ann, "techup research reset Bob"));
        assertTrue(research().isUnlockedByPlayer("node", ann.m_20148_()));
        assertFalse(research().isUnlockedByPlayer("node", bob.m_20148_()));
        assertEquals(List.of("Reset all research."), run(ann, "techup research resetall"));
        // No node keeps any unlocks after resetall.
        assertEquals(0, research().getUnlockCount("node"));

        long before = System.currentTimeMillis();
        assertEquals(List.of(BEGUN, "Started a Dark Age: 60s at 2.5x research costs."),
                run(ann, "techup darkage start 60 2.5"));
        assertTrue(darkAge().isDarkAgeActive());
        assertEquals(2.5, darkAge().getActiveMultiplier());
        long end = darkAge().getDarkAgeEndTimeMillis();
        // The end time falls between the start time plus 60 s and the time after the call plus 60
        // s.
        assertTrue(end >= before + 60_000 && end <= System.currentTimeMillis() + 60_000, "ends in 60 s");
        // The end announcement comes before the reply.
        assertEquals(List.of("The Dark Age has ended. Research costs have returned to normal.", "Ended the Dark Age."),
                run(ann, "techup darkage end"));
        assertFalse(darkAge().isDarkAgeActive());

        TestWorld.client().m_91152_(null);
        TestWorld.actAs(ann);
        assertEquals(List.of("Opened the Techup admin screen."), run(ann, "techup admin"));
        // The admin subcommand opens the real admin screen on the client.
        assertInstanceOf(TechupAdminScreen.class, TestWorld.client().screen);
    }

    /** The admin subcommands need permission level 2: level 0 is refused and changes nothing, level 2 is enough. */
    @Test
    void nonOperatorIsRefused() {
        ServerPlayer ann = world.join("Ann");
        ServerPlayer bob = world.join("Bob");
        TestWorld.client().m_91152_(null);
        ages().markPlayerUnlocked("tribal", ann.m_20148_());
        research().markUnlocked("node", ann.m_20148_());

        // Every gated subcommand, including the two whose branch word carries the gate.
        for (String line : List.of("admin", "age set iron", "age reset Ann", "age resetall", "research reset Ann",
                "research resetall", "darkage start 60 2", "darkage end")) {
            List<String> reply = run(bob, "techup " + line);
            assertEquals(1, reply.size(), line);
            // Bob gets one parse error per line, not a permission message, because the gated words
            // are closed to him.
            assertTrue(reply.get(0).startsWith("Incorrect argument for command"), line + ": " + reply);
        }
        assertNull(TestWorld.client().screen);
        // None of the refused lines changed any data.
        assertEquals(0, ages().getCurrentUnlockedIndex());
        assertEquals(Set.of(ann.m_20148_()), ages().getPlayersUnlockedFor("tribal"));
        assertTrue(research().isUnlockedByPlayer("node", ann.m_20148_()));
        assertFalse(darkAge().isDarkAgeActive());

        // A player built with level 2 is enough for an admin subcommand.
        ServerPlayer moderator = new ServerPlayer(world.server, "Mod", 2);
        assertEquals(List.of("Server age set to Iron Age."), run(moderator, "techup age set iron"));
    }

    /** Neither an unknown id nor an order that no age has changes the age. */
    @Test
    void unknownAgeFails() {
        ServerPlayer ann = world.join("Ann");
        run(ann, "techup age set iron");
        assertEquals(List.of("Unknown age: bronze"), run(ann, "techup age set bronze"));
        assertEquals(List.of("Unknown age: 7"), run(ann, "techup age set 7"));
        // Neither failure moves the age away from index 2.
        assertEquals(2, ages().getCurrentUnlockedIndex());
    }

    @Test
    void unknownPlayerFailsAndResetsNobody() {
        ServerPlayer ann = world.join("Ann");
        ages().markPlayerUnlocked("tribal", ann.m_20148_());
        research().markUnlocked("node", ann.m_20148_());
        // The player argument fails before either handler runs, so neither reset touches Ann.
        assertEquals(List.of("No player was found"), run(ann, "techup age reset Zed"));
        assertEquals(List.of("No player was found"), run(ann, "techup research reset Zed"));
        assertEquals(Set.of(ann.m_20148_()), ages().getPlayersUnlockedFor("tribal"));
        assertTrue(research().isUnlockedByPlayer("node", ann.m_20148_()));
    }

    /** Ending with no Dark Age active fails without an announcement or a cooldown. */
    @Test
    void endingWhenNoneIsActiveFails() {
        ServerPlayer ann = world.join("Ann");
        assertEquals(List.of("No Dark Age is active."), run(ann, "techup darkage end"));
        // A failed end starts no cooldown.
        assertFalse(darkAge().isOnCooldown(System.currentTimeMillis()));
    }

    @Test
    void startingOverAnActiveDarkAgeReplacesIt() {
        ServerPlayer ann = world.join("Ann");
        run(ann, "techup darkage start 600 2.5");
        // Replacing sends the start announcement again, and the multiplier 1 prints as 1.0.
        assertEquals(List.of(BEGUN, "Replaced the active Dark Age: 30s at 1.0x research costs."),
                run(ann, "techup darkage start 30 1"));
        assertEquals(1.0, darkAge().getActiveMultiplier());
        // The new 30 s end replaces the old 600 s one.
        assertTrue(darkAge().getDarkAgeEndTimeMillis() <= System.currentTimeMillis() + 30_000);
    }

    /** Seconds below 1 and a negative multiplier are refused; 1 second at 0x is the lowest accepted. */
    @Test
    void argumentsBelowTheirBoundsAreRefused() {
        ServerPlayer ann = world.join("Ann");
        // Bound errors come from the argument types before the handler runs, so no Dark Age
        // starts.
        assertEquals(List.of("Integer must not be less than 1, found 0"), run(ann, "techup darkage start 0 2"));
        assertEquals(List.of("Double must not be less than 0.0, found -1.0"), run(ann, "techup darkage start 5 -1"));
        assertFalse(darkAge().isDarkAgeActive());
        // The lowest accepted values, 1 s at 0x, start a Dark Age and print as 0.0x.
        assertEquals(List.of(BEGUN, "Started a Dark Age: 1s at 0.0x research costs."),
                run(ann, "techup darkage start 1 0"));
    }
}
