package adventure.command;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/**
 * Drives the engine as the game screen does: loads the shipped sample world through GameResources
 * (no saves in the files dir, so the world starts afresh), makes it ready as MainGameActivity.onResume
 * does, and types commands into WorldController.processCommand as the Execute button and the joystick do.
 */
final class Game
{
    // The walkthrough of the sample world (tools/WorldData.java, header), start to end.
    static final List<String> WALKTHROUGH = Arrays.asList("move driftwood", "take key", "examine keyring", "west",
        "move boat", "take matches", "take shell", "east", "north", "unlock north door", "open north door", "north",
        "examine logbook", "examine chart", "down", "take oilcan", "climb ladder", "east", "up", "use oilcan on winch",
        "drop shell", "up", "west", "use matches on lamp", "use oilcan on lamp", "use matches on lamp");

    final Context context = RuntimeEnvironment.getApplication();
    final WorldController world;
    private int walked;

    Game()
    {
        // Without these saves and a fresh singleton, each Game starts afresh. A save left by one
        // test would otherwise carry into the next.
        context.deleteFile("autosave.pt1");
        context.deleteFile("autocmd.pt1");
        GameResources.instance = null;
        world = GameResources.getInstance().loadGameData(context);
        // No activity runs here, so the ready flag that onResume would set is set by hand.
        world.ready = true;
        // Hints are given by default. HintTest turns expert mode on itself.
        world.syncLock.expertMode = false;
    }

    WorldState state()
    {
        return world.state;
    }

    String text(MessageKey key)
    {
        return world.state.getMessage(key);
    }

    /** Types one command; returns every story line it printed (prompt, replies, room description). */
    List<String> type(String command)
    {
        ArrayList<MessageEntry> entries = new ArrayList<>();
        // MessageLog.flush hands the list to the screen and starts a new one, so this one keeps the lines.
        world.textOutput.messages = entries;
        world.processCommand(command);
        List<String> lines = new ArrayList<>();
        for (MessageEntry entry : entries)
            lines.add(entry.text);
        return lines;
    }

    /** Types one command; returns the reply lines (kind 1), joined by new lines. */
    String say(String command)
    {
        ArrayList<MessageEntry> entries = new ArrayList<>();
        // Fresh list for the same reason as in type: flush swaps the list out.
        world.textOutput.messages = entries;
        world.processCommand(command);
        StringBuilder reply = new StringBuilder();
        for (MessageEntry entry : entries)
            if (entry.kind == 1)
                reply.append(reply.length() == 0 ? "" : "\n").append(entry.text);
        return reply.toString();
    }

    /** Goes on with the walkthrough up to and including its command number last (1-based). */
    void walk(int last)
    {
        // walked persists between calls. walk(2) then walk(5) runs steps 3 to 5 only, and a number
        // at or below walked does nothing.
        for (; walked < last; walked++)
            type(WALKTHROUGH.get(walked));
    }

    /** Where an item lies: a room, 9998 carried, 9997 on the key ring, 0 nowhere. */
    int where(int item)
    {
        return world.state.items.get(item).getFirst();
    }

    GameState door(int id)
    {
        return world.state.links.get(id);
    }

    Actor room(int id)
    {
        return world.state.actors.get(id);
    }
}
