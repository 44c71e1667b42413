/*
 * Each test starts a new Game on the sample world, replays part of the walkthrough with walk, then
 * types commands and checks replies through say and item places through where (9998 carried, 9997
 * on the key ring, else a room id).
 */
package adventure.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Taking and dropping, the carry limit, vehicles and the end of the game. */
@RunWith(RobolectricTestRunner.class)
public class CarryAndMoveTest
{
    private Game game;

    @Before
    public void load()
    {
        game = new Game();
    }

    @Test
    public void theCarryLimitRefusesTheFortyFirstThing()
    {
        // Five walkthrough steps leave the player in the boathouse with the key on the ring, and
        // the matches and shell lying there to take.
        game.walk(5);
        // the key ring and 38 pebbles: 39 things carried, one more may be taken
        for (int i = 0; i < 38; i++)
        {
            // Pebbles go under keys 100 to 137 and are marked 9998, the code where reads as
            // carried, so each one counts toward the limit.
            ListingState pebble = new ListingState(new HashMap(), new HashMap(), new ArrayList());
            pebble.text = "pebble";
            pebble.add(9998);
            game.state().items.put(100 + i, pebble);
        }
        assertEquals("You have the matches.", game.say("take matches"));
        // taken again, the matches answer with their own reply
        assertEquals("You have the matches.", game.say("take matches"));
        // With the matches the count is 40, so the shell is the forty-first thing and stays in the
        // boathouse (room 3).
        assertEquals(game.text(MessageKey.CarryingTooMuchError), game.say("take shell"));
        assertEquals(3, game.where(5));
    }

    @Test
    public void droppingIsRefusedByTheRoomOrByTheThing()
    {
        game.walk(7);
        assertEquals("The floor is sticky with tar. You decide to keep hold of everything.", game.say("drop shell"));
        assertEquals(9998, game.where(5));
        game.type("east");
        assertEquals("You would never find it again. Better keep your key ring.", game.say("drop keyring"));
        assertEquals(9998, game.where(2));
        assertEquals(game.text(MessageKey.NonFixedItemDropDefault), game.say("drop shell"));
        assertEquals(1, game.where(5));
        assertEquals(game.text(MessageKey.AlreadyDroppedError), game.say("drop shell"));
        game.type("take shell");
        assertEquals(game.text(MessageKey.AlreadyCarryingError), game.say("take shell"));

        game.walk(18);
        // After climbing the ladder and going east the player stands in the lift cage (room 6),
        // which refuses the drop; west in the hall (room 4) the can drops.
        assertEquals("The cage floor is an open grille. The can would fall straight through.", game.say("drop oilcan"));
        assertEquals(9998, game.where(4));
        game.type("west");
        assertEquals(game.text(MessageKey.NonFixedItemDropDefault), game.say("drop oilcan"));
        assertEquals(4, game.where(4));
    }

    @Test
    public void aVehicleCarriesWhatLiesInItAndOnlyBetweenVehicleRooms()
    {
        game.walk(21);
        assertEquals(6, game.where(5));
        List<String> lines = game.type("up");
        assertEquals(7, game.state().playerKey);
        // The shell dropped in the cage rides up with the player from room 6 to room 7; the key
        // dropped there stays behind when the player walks west.
        assertEquals(7, game.where(5));
        assertEquals(game.text(MessageKey.ExitVehicleMessage).replace("%V", "lift cage"), lines.get(lines.size() - 1));
        game.type("drop key");
        game.type("west");
        assertEquals(7, game.where(3));
    }

    @Test
    public void theWalkthroughReachesTheEndRoomAndDimsEveryStep()
    {
        game.walk(Game.WALKTHROUGH.size());
        assertEquals(game.state().turn, game.state().playerKey);
        assertEquals(9, game.state().playerKey);
        for (int i = 0; i < game.state().listeners.size(); i++)
            assertTrue("step " + (i + 1), game.state().listeners.valueAt(i).dimmed);
    }
}
