package adventure.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zendevel.theforgottennightmare.MainGameActivity;

import app.joystick.SaveTask;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Save and restore: the file SaveTask writes (as MainGameActivity.onPause has it write "autosave.")
 * restores through WorldController.restoreState; damaged, truncated and old-layout saves.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveRestoreTest
{
    private Game game;
    private String fresh;
    private byte[] saved;

    @Before
    public void playAndSave() throws Exception
    {
        game = new Game();
        fresh = snapshot(game.state());
        // touches every saved section: items, objects in rooms (the gull), seen flags, exits (the winch),
        // scripts, doors and walkthrough steps
        game.walk(5);
        game.type("examine gull");
        game.walk(20);
        // SaveTask's background step is run straight on the test thread, so the file is written
        // before the next line. The file name is the prefix plus "pt1".
        new SaveTask(Robolectric.buildActivity(MainGameActivity.class).get()).doInBackground("autosave.");
        // These bytes end with the four-byte checksum.
        saved = Files.readAllBytes(new File(game.context.getFilesDir(), "autosave.pt1").toPath());
    }

    /** Every part of the world a save holds, one line per section. */
    private static String snapshot(WorldState s)
    {
        StringBuilder b = new StringBuilder("player " + s.playerKey + " " + s.programCounter + "\nitems");
        for (int i = 0; i < s.items.size(); i++)
            b.append(' ').append(s.items.valueAt(i).getFirst());
        b.append("\nobjects");
        for (int i = 0; i < s.containers.size(); i++)
            b.append(' ').append(s.containers.valueAt(i).choices);
        b.append("\nrooms");
        for (int i = 0; i < s.actors.size(); i++)
        {
            Actor a = s.actors.valueAt(i);
            b.append(' ').append(a.seen).append(Arrays.asList(a.northExit, a.southExit, a.eastExit, a.westExit,
                a.upExit, a.downExit));
        }
        b.append("\nscripts");
        for (int i = 0; i < s.scripts.size(); i++)
            b.append(' ').append(s.scripts.valueAt(i).started);
        b.append("\ndoors");
        for (int i = 0; i < s.links.size(); i++)
            b.append(' ').append(s.links.valueAt(i).level);
        b.append("\nsteps");
        for (int i = 0; i < s.listeners.size(); i++)
            b.append(' ').append(s.listeners.valueAt(i).dimmed);
        return b.toString();
    }

    /** The save's body with the checksum SaveTask appends: the low four bytes of the signed byte sum. */
    private static byte[] sealed(byte[] body)
    {
        // This is a signed sum: bytes 0x01 and 0xFE add to -1.
        long sum = 0;
        for (byte b : body)
            sum += b;
        byte[] data = Arrays.copyOf(body, body.length + 4);
        // The bytes are stored highest first. A sum of 300 gives 00 00 01 2C.
        for (int i = 0; i < 4; i++)
            data[body.length + i] = (byte) (sum >> (24 - 8 * i));
        return data;
    }

    @Test
    public void aSaveRestoresEverySectionAndTheGameGoesOn()
    {
        String played = snapshot(game.state());
        String[] before = fresh.split("\n"), after = played.split("\n");
        // Every section must differ from the fresh world. Otherwise a section the restore skipped
        // would still match below.
        for (int i = 0; i < before.length; i++)
            assertNotEquals(before[i], after[i]);

        Game restored = new Game();
        // The restore goes into a world loaded afresh, not the one that was played.
        assertTrue(restored.world.restoreState(saved));
        assertEquals(played, snapshot(restored.state()));
        // The restored world plays on: the winch was oiled before saving, so the cage rises to
        // room 7.
        restored.type("up");
        assertEquals(7, restored.state().playerKey);
    }

    @Test
    public void aSaveWithOneByteChangedIsRefused()
    {
        // byte 9 is the low byte of item 1's location
        saved[9]++;
        // The checksum no longer matches, so the whole save is refused.
        assertFalse(new Game().world.restoreState(saved));
    }

    @Test
    public void aTruncatedSaveIsRefused()
    {
        // Five bytes of the body are cut and the save is resealed. The checksum is then right, so
        // the refusal must come from the short body.
        byte[] body = Arrays.copyOf(saved, saved.length - 4 - 5);
        assertFalse(new Game().world.restoreState(sealed(body)));
    }

    @Test
    public void theOldLayoutWithoutStepsStillRestoresWhatItHolds()
    {
        // the old layout starts with the player's room (no 0 and no flag byte) and has no step section
        int steps = 2 + game.state().listeners.size();
        // The first three bytes, the step section and the old checksum are dropped, and the rest
        // is resealed.
        byte[] old = sealed(Arrays.copyOfRange(saved, 3, saved.length - 4 - steps));
        Game restored = new Game();
        assertTrue(restored.world.restoreState(old));
        String[] played = snapshot(game.state()).split("\n"), back = snapshot(restored.state()).split("\n");
        String[] start = fresh.split("\n");
        // Every section but the last comes back as it was played.
        for (int i = 0; i < played.length - 1; i++)
            assertEquals(played[i], back[i]);
        // With no steps in the save, the steps keep their state from the fresh load.
        assertEquals(start[played.length - 1], back[played.length - 1]);
    }
}
