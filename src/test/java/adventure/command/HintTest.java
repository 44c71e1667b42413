package adventure.command;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Hints: shown while their conditions hold, in turn by id, and none in expert mode. */
@RunWith(RobolectricTestRunner.class)
public class HintTest
{
    private static final String DRIFTWOOD = "Driftwood can hide things. Try moving it.";
    private static final String KEY = "The brass key should open the tower door, north of the yard.";
    private static final String WINCH = "The lift's winch is seized. The logbook in the hall says where the oil is.";
    private static final String OIL = "The lamp is dry. Pour some oil into it.";
    private static final String LIGHT = "Now light the lamp with the matches.";
    private static final String BOAT = "That upturned boat in the boathouse rattles when the wind blows.";

    private Game game;

    @Before
    public void load()
    {
        game = new Game();
    }

    @Test
    public void hintsTakeTurnsAndWrapAround()
    {
        // at the start hint 1 (key not found) and hint 6 (matches or shell in the boat) hold; hint 2 needs
        // the key found as well as the hall unseen
        assertEquals(DRIFTWOOD, game.say("hint"));
        // Holding hints are given in id order and wrap back to the first.
        assertEquals(BOAT, game.say("hint"));
        assertEquals(DRIFTWOOD, game.say("hint"));
    }

    @Test
    public void hintsFollowTheirConditions()
    {
        // With the key taken, hint 1 stops and hint 2 holds beside hint 6.
        game.walk(2);
        assertEquals(KEY, game.say("hint"));
        assertEquals(BOAT, game.say("hint"));
        // Once the boat is moved, hint 6 no longer holds, so hint 2 repeats.
        game.walk(5);
        assertEquals(KEY, game.say("hint"));
        assertEquals(KEY, game.say("hint"));
        // Seeing the hall ends hint 2, and the winch hint holds.
        game.walk(12);
        assertEquals(WINCH, game.say("hint"));
        // With the winch oiled, no hint holds and the stock reply is given.
        game.walk(20);
        assertEquals(game.text(MessageKey.NoHintAvailable), game.say("hint"));
        // Step 23 reaches the lamp while it is still dry.
        game.walk(23);
        assertEquals(OIL, game.say("hint"));
        game.walk(25);
        assertEquals(LIGHT, game.say("hint"));
    }

    @Test
    public void expertModeGivesNoHints()
    {
        game.world.syncLock.expertMode = true;
        // Expert mode gives its own reply even while some hints hold.
        assertEquals(game.text(MessageKey.ExpertModeMessage), game.say("hint"));
    }
}
