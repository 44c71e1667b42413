/*
 * Each test loads a fresh world, walks the player to a door, and checks the replies to door verbs
 * along with the door's level read through game.door(id).level. In these tests level 1 is open, 2
 * closed, 3 locked, 4 stuck closed and 5 stuck open; open, close, lock and unlock move the tower
 * door one step, while a stuck door keeps its level.
 */
package adventure.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Doors of the sample world: the tower door (1, locked; its brass key works it from the yard, a
 * thumb-turn from the hall) and the sea door of the boathouse (2, stuck closed, no lock).
 */
@RunWith(RobolectricTestRunner.class)
public class DoorTest
{
    private Game game;

    @Before
    public void load()
    {
        game = new Game();
    }

    private String text(MessageKey key)
    {
        return game.text(key);
    }

    @Test
    public void fromTheYardTheTowerDoorNeedsTheKeyOnTheRing()
    {
        // North from the beach leads to the yard (room 2), where the tower door lies north.
        List<String> yard = game.type("north");
        // a closed door is listed, and its way is left out of the exits
        assertTrue(yard.contains("There is a closed north door here."));
        assertTrue(yard.contains("Exits: south."));
        assertEquals("A heavy oak door, locked fast. The keyhole is brass.", game.say("examine north door"));
        // While the door is locked it refuses open, close and walking through, and unlock fails
        // because the key is not yet on the ring.
        assertEquals(text(MessageKey.OpenDoorLockedError), game.say("open door"));
        assertEquals(text(MessageKey.CloseDoorLockedError), game.say("close door"));
        assertEquals(text(MessageKey.NoKeyThatFitsError), game.say("unlock door"));
        assertEquals(text(MessageKey.DirectionBlockedError), game.say("north"));
        assertEquals(3, game.door(1).level);

        game.type("south");
        // Moving the driftwood uncovers the key, and taking it puts it on the key ring (9997); the
        // later unlock succeeds with it there.
        game.type("move driftwood");
        game.type("take key");
        assertEquals(9997, game.where(3));
        game.type("north");
        assertEquals(text(MessageKey.UnlockDoorNowUnlocked), game.say("unlock door"));
        assertEquals(2, game.door(1).level);
        // A closed, unlocked door gives different examine text from the locked one.
        assertEquals("A heavy oak door with a brass lock.", game.say("examine door"));
        assertEquals(text(MessageKey.UnlockDoorIsntLockedError), game.say("unlock door"));
        assertEquals(text(MessageKey.CloseDoorAlreadyClosedError), game.say("close door"));
        assertEquals(text(MessageKey.LockDoorNowLocked), game.say("lock door"));
        assertEquals(3, game.door(1).level);
        assertEquals(text(MessageKey.LockDoorAlreadyLockedError), game.say("lock door"));
        game.type("unlock door");
        assertEquals(text(MessageKey.DoorNowOpen), game.say("open door"));
        assertEquals(1, game.door(1).level);
        assertEquals("The heavy oak door stands open on the hall.", game.say("examine door"));
        assertEquals(text(MessageKey.OpenDoorAlreadyOpen), game.say("open door"));
        assertEquals(text(MessageKey.DoorNowClosed), game.say("close door"));
        assertEquals(2, game.door(1).level);
        game.type("open door");
        game.type("north");
        assertEquals(4, game.state().playerKey);
    }

    @Test
    public void fromTheHallTheThumbTurnWorksWithoutTheKey()
    {
        game.walk(12);
        // the hall's first-visit script slammed the door shut behind the player
        assertEquals(2, game.door(1).level);
        // Dropping the key in the hall (room 4) shows that this side needs no key.
        game.type("drop key");
        assertEquals(4, game.where(3));
        // From the hall the same door is the south door, with its own examine, lock and unlock
        // texts.
        assertEquals("The oak door. From this side its lock is a simple thumb-turn.", game.say("examine south door"));
        assertEquals("You turn the thumb-turn, and the bolt shoots home.", game.say("lock door"));
        assertEquals(3, game.door(1).level);
        assertEquals("The thumb-turn is across: the door is locked.", game.say("examine door"));
        assertEquals("You turn the thumb-turn, and the bolt slides back.", game.say("unlock door"));
        assertEquals(2, game.door(1).level);
        game.type("open door");
        assertEquals("The oak door stands open on the rainy yard.", game.say("examine door"));
        game.type("south");
        assertEquals(2, game.state().playerKey);
        // the hall's first-visit script does not run again
        game.type("north");
        // Level 1 after coming back: the door left open is not shut again.
        assertEquals(1, game.door(1).level);
    }

    @Test
    public void theKeyRingUsesTheKeysOnIt()
    {
        // At the start the ring is empty, so using it on the door gives the stock ring error.
        assertEquals("Your key ring holds 0 keys.", game.say("examine keyring"));
        game.type("north");
        assertEquals(text(MessageKey.UseKeyRingOnDoorError), game.say("use keyring on north door"));
        game.type("south");
        // The test went north and back by hand, so walk starts at command 1 and plays move
        // driftwood and take key.
        game.walk(2);
        assertTrue(game.say("examine keyring").startsWith("Your key ring holds 1 key : "));
        game.type("north");
        // With the brass key on it, the ring unlocks and opens the door in one command, leaving
        // level 1.
        assertEquals("You unlock the oak door with the brass key and push it open.",
            game.say("use keyring on north door"));
        assertEquals(1, game.door(1).level);
    }

    @Test
    public void aStuckDoorWillNotMove()
    {
        game.type("west");
        // The sea door starts at level 4: open gives the door's own reply, close gives the stuck
        // error, and it has no lock to work.
        assertEquals("The sea door is swollen shut with damp.", game.say("examine west door"));
        assertEquals("You heave at the sea door, but it is swollen tight in its frame.", game.say("open door"));
        assertEquals(text(MessageKey.CloseDoorStuckError), game.say("close door"));
        assertEquals(text(MessageKey.NoLockOnDoorError), game.say("lock door"));
        assertEquals(text(MessageKey.NoLockOnDoorError), game.say("unlock door"));
        assertEquals(4, game.door(2).level);

        // stuck open, as a script's door-level operation could leave it (no script of the sample world does)
        game.door(2).level = 5;
        assertEquals(text(MessageKey.DoorStuckOpenDoorExamineDefaultResponse), game.say("examine door"));
        // At level 5 opening counts as done, closing is refused, and the level stays 5.
        assertEquals(text(MessageKey.OpenDoorAlreadyOpen), game.say("open door"));
        assertEquals(text(MessageKey.OpenDoorStuckError), game.say("close door"));
        assertEquals(5, game.door(2).level);
    }

    @Test
    public void doorsCannotBeTakenEnteredOrMoved()
    {
        game.type("north");
        // Take, enter and move on a door each give a stock door error.
        assertEquals(text(MessageKey.TakeDoorError), game.say("take door"));
        assertEquals(text(MessageKey.EnterDoorError), game.say("enter door"));
        assertEquals(text(MessageKey.MoveDoorError), game.say("move door"));
    }
}
