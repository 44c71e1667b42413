/*
 * Each test types commands that name things by whole words, by word starts or by both words of a
 * two-word name, and checks which item was picked through the reply or through where.
 */
package adventure.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The noun resolver: whole and partial words of one- and two-word names, several matches, reach. */
@RunWith(RobolectricTestRunner.class)
public class NounResolverTest
{
    private Game game;

    @Before
    public void load()
    {
        game = new Game();
    }

    @Test
    public void twoWordNamesAndSeveralMatches()
    {
        // Fifteen steps end in the cellar (room 5), where the green and brown bottles (items 6 and
        // 7) lie.
        game.walk(15);
        // A name that matches two things in reach takes neither and asks which one is meant.
        assertEquals("\"take bottle\" could mean more than one thing. Do you mean take green bottle or take brown"
            + " bottle?", game.say("take bottle"));
        assertEquals(5, game.where(6));
        assertEquals(5, game.where(7));
        assertEquals(game.text(MessageKey.NonFixedItemTakeDefault), game.say("take green bottle"));
        assertEquals(9998, game.where(6));
        assertEquals(5, game.where(7));
        assertEquals("An empty brown bottle.", game.say("examine brown"));
        // The starts of both words, br and bo, pick the brown bottle.
        game.type("take br bo");
        assertEquals(9998, game.where(7));
    }

    @Test
    public void partialWordsAndAWholeWordBeforeAPartOne()
    {
        assertEquals("A great bleached log of driftwood, half buried in the shingle.", game.say("examine drift"));
        game.walk(2);
        // "key" is the whole name of the key and only the start of "keyring"
        assertEquals("A small brass key, green with salt.", game.say("examine key"));
        assertTrue(game.say("examine keyr").startsWith("Your key ring holds 1 key"));
    }

    @Test
    public void thingsOutOfReachAreNotFound()
    {
        String unknown = game.text(MessageKey.UnknownItemActionError);
        // The oilcan (cellar), the boat (boathouse) and the tower door (yard) all lie outside the
        // beach, so each one is unknown.
        assertEquals(unknown, game.say("take oilcan"));
        assertEquals(unknown, game.say("examine boat"));
        assertEquals(unknown, game.say("open north door"));
        game.walk(8);
        // carried things go along
        assertEquals("A spiral shell, pink inside.", game.say("examine shell"));
        assertEquals(unknown, game.say("examine boat"));
    }
}
