/*
 * Each test types raw command strings and checks the echoed command, the reply, the player's room,
 * or the pending text the parser keeps in parser.message while a command is incomplete.
 */
package adventure.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parser: verbs and their prefixes, directions, "use X on Y", unknown words and verbs. */
@RunWith(RobolectricTestRunner.class)
public class ParserTest
{
    private Game game;

    @Before
    public void load()
    {
        game = new Game();
    }

    @Test
    public void verbsMatchWholeOrByTheirFirstFourLettersInAnyCase()
    {
        String examined = "A great bleached log of driftwood, half buried in the shingle.";
        assertEquals(examined, game.say("examine driftwood"));
        // EXAM is the four-letter start of examine, and case matters for neither the verb nor the
        // noun.
        assertEquals(examined, game.say("EXAM driftwood"));
        assertEquals(examined, game.say("Examine DRIFTWOOD"));
        // the echoed command names the whole verb
        assertEquals("> examine driftwood", game.type("exam driftwood").get(0));
    }

    @Test
    public void aLoneVerbWaitsForItsObject()
    {
        // A verb with no object prints nothing and keeps the command open for its object.
        assertTrue(game.type("take").isEmpty());
        assertEquals("take ", game.world.parser.message);
    }

    @Test
    public void directionsByWordPrefixAndLetter()
    {
        // Beach is room 1, yard 2 and boathouse 3; SOUT is a prefix of south, while w and E are
        // single letters.
        game.type("north");
        assertEquals(2, game.state().playerKey);
        game.type("SOUT");
        assertEquals(1, game.state().playerKey);
        game.type("w");
        assertEquals(3, game.state().playerKey);
        game.type("E");
        assertEquals(1, game.state().playerKey);
        // a way with no exit: the room's own text, else the stock one
        assertEquals("Sheer black cliffs close off the beach to the east.", game.say("east"));
        assertEquals(game.text(MessageKey.DirectionBlockedError), game.say("s"));
        assertEquals(1, game.state().playerKey);
    }

    @Test
    public void lookDescribesTheRoomAgain()
    {
        // the start room was described on loading, so "look" gives its short text
        assertEquals("The shingle beach below the dark lighthouse. The path climbs north; the boathouse is west.",
            game.type("LOOK").get(0));
    }

    @Test
    public void useWaitsForItsSecondObjectUntilOnAndOneIsGiven()
    {
        game.walk(7);
        // Without on, the pending text adds the joiner message; after on it ends in a space, ready
        // for the second object.
        assertTrue(game.type("use shell").isEmpty());
        assertEquals("use shell" + game.text(MessageKey.CommandOnJoinerFull), game.world.parser.message);
        assertTrue(game.type("use shell on").isEmpty());
        assertEquals("use shell on ", game.world.parser.message);
        // A use with nothing before on is refused with its own error.
        assertEquals(game.text(MessageKey.UseMissingObjectError), game.say("use on boat"));
        assertEquals("You hold the shell to your ear. It sounds like the sea, which is no help just now.",
            game.say("use shell on boat"));
        assertEquals("> use shell on boat", game.type("use shell on boat").get(0));
    }

    @Test
    public void unknownWordsAndVerbsAreReported()
    {
        String unknown = game.text(MessageKey.UnknownItemActionError);
        // An unknown noun, whether it is the first object or comes after on, gives the
        // unknown-item reply.
        assertEquals(unknown, game.say("take xyzzy"));
        assertEquals(unknown, game.say("use keyring on xyzzy"));
        String invalid = game.text(MessageKey.InvalidCommandError);
        assertEquals(invalid.replace("%V", "dance"), game.say("dance"));
        // exa has only three letters, fewer than the four a verb prefix needs, so it is reported
        // as an unknown verb, and so is no.
        assertEquals(invalid.replace("%V", "exa"), game.say("exa driftwood"));
        assertEquals(invalid.replace("%V", "no"), game.say("no"));
    }
}
