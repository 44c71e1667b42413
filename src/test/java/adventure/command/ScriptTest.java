package adventure.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Script operations, each reached through the sample world's own scripts (tools/WorldData.java),
 * and the per-object replies and "use X on Y" pairs that run them.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptTest
{
    private Game game;

    /**
     * A new Game for each test, so scripts that run only once start unrun.
     */
    @Before
    public void load()
    {
        game = new Game();
    }

    @Test
    public void moveItemToTheRoomRunsOnceThenTheObjectsOwnReplyAnswers()
    {
        // script 1: move item 3 (key) from nowhere to the player's room; not repeatable
        assertEquals(0, game.where(3));
        assertEquals("You heave the driftwood over. Something small glints in the shingle beneath it.",
            game.say("move driftwood"));
        assertEquals(1, game.where(3));
        // The one-time script is spent, so the driftwood's own reply answers, and the key stays in
        // room 1.
        assertEquals("You have already turned the driftwood over.", game.say("move driftwood"));
        assertEquals(1, game.where(3));
    }

    @Test
    public void moveAllItemsFromOnePlaceToAnother()
    {
        // script 2: every item inside the boat (10) to the boathouse (3)
        game.type("west");
        // Item 1 starts inside the boat.
        assertEquals(10, game.where(1));
        game.type("move boat");
        // Item 5 is also checked, so the script moves every item in the boat, not just the first.
        assertEquals(3, game.where(1));
        assertEquals(3, game.where(5));
    }

    @Test
    public void clearAnObjectsRoomsAndAddOneToARoom()
    {
        // script 3 (examining the gull): the gull leaves every room, the nest is added to the boathouse
        game.type("west");
        assertEquals("The gull has other ideas.", game.say("take gull"));
        assertEquals("The gull eyes you, shrieks, and flaps out through a broken pane. It leaves a nest behind.",
            game.say("examine gull"));
        // The gull is in no room now, so it cannot be named.
        assertEquals(game.text(MessageKey.UnknownItemActionError), game.say("examine gull"));
        assertEquals("A scruffy nest of twigs and fishing line. It is empty.", game.say("examine nest"));
        assertTrue(game.world.getVisibleObjectNames().contains("nest"));
    }

    @Test
    public void jumpMovesThePlayer()
    {
        // script 7 (climbing the cellar ladder): jump from the cellar (5) to the hall (4)
        game.walk(15);
        assertEquals(5, game.state().playerKey);
        game.type("climb ladder");
        assertEquals(4, game.state().playerKey);
        assertEquals(5, game.state().programCounter);
    }

    @Test
    public void doorLevelIsSetByScripts()
    {
        // script 11 ("use key on door") opens the tower door; script 14 (first visit of the hall) shuts it
        game.walk(2);
        game.type("north");
        assertEquals("You unlock the oak door with the brass key and push it open.", game.say("use key on north door"));
        assertEquals(1, game.door(1).level);
        game.type("north");
        assertEquals(4, game.state().playerKey);
        // Entering the hall runs script 14 on the first visit, which changes the level that script
        // 11 set.
        assertEquals(2, game.door(1).level);
    }

    @Test
    public void setExitOpensAWayThatWasNotThere()
    {
        // script 9 (oil on the winch): the lift foot (6) gets an exit up to the lift top (7); one use only
        game.walk(19);
        assertEquals(0, game.room(6).upExit);
        // The winch named first still runs script 9, so the pair matches with the objects in
        // either order.
        assertEquals("You work oil into the winch until it turns freely. The cage is ready to go up.",
            game.say("use winch on oilcan"));
        assertEquals(7, game.room(6).upExit);
        // The same pair now gets NoEffectError, because script 9 runs once.
        assertEquals(game.text(MessageKey.NoEffectError), game.say("use oilcan on winch"));
        game.type("up");
        assertEquals(7, game.state().playerKey);
    }

    @Test
    public void seenFlagAndBranchOnIt()
    {
        // script 4 (the logbook) branches on the cellar's seen flag to script 5 or 6; script 15 (the chart)
        // sets that flag
        game.walk(12);
        String unseen = "The last entry reads: 'Oil low. Winch seized. Can left in the cellar.' A cellar? There must"
            + " be a way down.";
        assertEquals(unseen, game.say("examine logbook"));
        // A second read gives the same text, so the logbook does not set the flag itself.
        assertEquals(unseen, game.say("examine logbook"));
        assertFalse(game.room(5).seen);
        game.type("examine chart");
        assertTrue(game.room(5).seen);
        assertEquals("The last entry reads: 'Oil low. Winch seized. Can left in the cellar.' You know the way down.",
            game.say("examine logbook"));
        // a room marked seen is described by its short text on the first visit
        assertEquals("The cold rock cellar under the hall, lined with empty barrels. A ladder leads back up.",
            game.type("down").get(0));
    }

    @Test
    public void itemCheckRunsTheElseScriptThenCallCarriesAndJumps()
    {
        // script 8 (matches on the lamp): while the oilcan (4) is not used up (0) it runs script 13;
        // once it is, it goes on and calls script 12, which carries the gallery's items to room 9 and jumps there
        game.walk(23);
        // With the key dropped in the gallery (8), script 12 has an item to carry to room 9.
        game.type("drop key");
        assertEquals("The match flares, but the wick is dry and will not catch. The lamp needs oil.",
            game.say("use matches on lamp"));
        assertEquals(8, game.state().playerKey);
        assertEquals("You pour every drop of oil into the lamp's reservoir and toss the empty can aside.",
            game.say("use oilcan on lamp"));
        // Room 0 is nowhere: the oilcan is used up, so the check now passes.
        assertEquals(0, game.where(4));
        assertEquals(8, game.where(3));
        game.type("use matches on lamp");
        assertEquals(9, game.state().playerKey);
        assertEquals(9, game.where(3));
        assertTrue(game.state().scripts.get(12).started);
    }

    @Test
    public void useFallsBackToTheWildcardPairThenToTheObjectsOwnUseReply()
    {
        game.walk(7);
        String shell = "You hold the shell to your ear. It sounds like the sea, which is no help just now.";
        assertEquals(shell, game.say("use shell on boat"));
        // The same object on both sides is refused before any pair is looked up.
        assertEquals(game.text(MessageKey.UseItemOnSelfError), game.say("use shell on shell"));
        // with the instrument as the other object, the shell's own use reply answers before its wildcard pair
        assertEquals(game.text(MessageKey.NonFixedItemUseDefault), game.say("use shell on matches"));
        game.type("east");
        // the matches are the instrument: with no pair, the other object's own use reply answers
        assertEquals("The driftwood is far too wet to burn.", game.say("use matches on driftwood"));
        // The keyring gets no pair and no use reply, so NoEffectError answers.
        assertEquals(game.text(MessageKey.NoEffectError), game.say("use keyring on driftwood"));
    }
}
