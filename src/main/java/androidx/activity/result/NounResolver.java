package androidx.activity.result;

import java.util.ArrayList;
import java.util.List;

import adventure.command.Direction;
import adventure.command.GameState;
import adventure.command.WorldState;
import adventure.command.ListingState;
import adventure.command.MatchResult;
import adventure.command.ReplyContent;
import adventure.command.Room;
import adventure.command.ToggleState;
import adventure.command.VerbType;

/**
 * Finds the things the player can reach by the words typed. findNames(word) gathers the
 * reachable things that have a word starting with the typed word (containers here and not hidden,
 * items here, carried (9998) or on the key ring (9997), and the visible doors of this room) and
 * returns their names; bestMatches ranks those names against the typed phrases by MatchResult and
 * returns the best-ranked things, at most limit of them. A door is named by the text of its
 * direction as seen from this room, which it keeps in pendingText so the echoed command names it.
 */
public final class NounResolver
{
    public final WorldState game;
    // The most things returned at once, so a "which one?" list stays short.
    public final int limit;
    // The verb of the command; the matching does not depend on it.
    public VerbType verb;
    // The things whose names findNames returned, in the same order.
    private final ArrayList<ReplyContent> found = new ArrayList<>();

    /**
     * host is accepted but not kept.
     */
    public NounResolver(WorldState game, int limit, ToggleState host)
    {
        this.game = game;
        this.limit = limit;
    }

    /**
     * Clears and refills found, so names and found line up one to one only for the latest call.
     * Each name is returned lowercased.
     */
    public final ArrayList<String> findNames(String word)
    {
        String typed = word.toLowerCase();
        ArrayList<String> names = new ArrayList<>();
        found.clear();
        for (int i = 0; i < game.containers.size(); i++)
        {
            Room container = game.containers.valueAt(i);
            if (container.isAt(game.playerKey) && !container.hidden)
                gather(container, container.text, typed, names);
        }
        for (int i = 0; i < game.items.size(); i++)
        {
            ListingState item = game.items.valueAt(i);
            int location = item.getFirst();
            if (location == game.playerKey || location == 9998 || location == 9997)
                gather(item, item.text, typed, names);
        }
        // The doors that the room description lists: visible links with an end in this room.
        for (int i = 0; i < game.links.size(); i++)
        {
            GameState door = game.links.valueAt(i);
            Direction side = null;
            if (door.roomIndex == game.playerKey)
                side = door.facing;
            else if (door.itemIndex == game.playerKey)
                side = door.previousFacing;
            if (side != null && door.visible)
            {
                door.pendingText = game.getDoorDescription(side);
                gather(door, door.pendingText, typed, names);
            }
        }
        return names;
    }

    // Every caller asks in mode 1; the phrases are the two typed words together, then the first.
    public final List<ReplyContent> bestMatches(int mode, ArrayList<String> phrases, ArrayList<String> names)
    {
        List<ReplyContent> best = new ArrayList<>();
        int bestCode = MatchResult.NoMatchAtAll.code;
        for (int i = 0; i < names.size(); i++)
        {
            int code = MatchResult.NoMatchAtAll.code;
            for (String phrase : phrases)
                code = Math.min(code, rank(names.get(i), phrase.toLowerCase()).code);
            if (code < bestCode)
            {
                bestCode = code;
                best.clear();
            }
            if (code == bestCode && code != MatchResult.NoMatchAtAll.code && best.size() < limit)
                best.add(found.get(i));
        }
        return best;
    }

    /**
     * A thing is added at most once, on the first of its words that starts with the typed text.
     */
    private void gather(ReplyContent thing, String name, String typed, ArrayList<String> names)
    {
        String lower = name.toLowerCase();
        for (String part : lower.split(" "))
        {
            if (part.startsWith(typed))
            {
                found.add(thing);
                names.add(lower);
                return;
            }
        }
    }

    // How well a typed phrase of one or two words names a thing of one or more words.
    private static MatchResult rank(String name, String phrase)
    {
        String[] typed = phrase.split(" ");
        String[] words = name.split(" ");
        if (typed.length == 2)
        {
            if (name.equals(phrase))
                return MatchResult.TwoToTwoFull;
            if (words.length >= 2 && words[0].startsWith(typed[0]) && words[1].startsWith(typed[1]))
                return MatchResult.TwoToTwoPartial;
            return MatchResult.NoMatchAtAll;
        }
        MatchResult result = MatchResult.NoMatchAtAll;
        for (String word : words)
        {
            if (word.equals(phrase))
                return words.length == 1 ? MatchResult.OneToOneFull : MatchResult.OneToTwoFull;
            if (word.startsWith(phrase))
                result = words.length == 1 ? MatchResult.OneToOnePartial : MatchResult.OneToTwoPartial;
        }
        return result;
    }
}
