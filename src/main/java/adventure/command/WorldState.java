/*
 * Holds the whole game world as keyed collections plus the player's key, and turns message text
 * into the strings, exits and parsed commands the game shows and reads. ScriptBlock operations
 * mutate items, rooms, actors, links and the program counter here, and the player-facing methods
 * read the same data. Every text method goes through getMessage, so messages must be assigned
 * before any of them run. getExits combines the player's actor exits with getDoors. parseVerb and
 * parseDirection walk verbs 1 to 12 and directions 1 to 6 via ButtonFactory, and listVerbs relies
 * on the literal "unknown" that getVerbWord returns for other values.
 */
package adventure.command;

import android.graphics.Point;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import util.ButtonFactory;
import util.EnumCodes;

public final class WorldState {
    /**
     * Key of the player's actor in actors; getDoors also compares it with link room indexes, and
     * case 0 script operations can store it in listings.
     */
    public int playerKey = 1;
    /**
     * Written directly by Jump and LoopJump operations during a script run.
     */
    public int programCounter = 1;
    public int turn = 0;
    public SparseArray<Room> containers = new SparseArray<>();
    public SparseArray<ListingState> items = new SparseArray<>();
    public SparseArray<Actor> actors = new SparseArray<>();
    public SparseArray<GameState> links = new SparseArray<>();
    public SparseArray<ScriptBlock> scripts = new SparseArray<>();
    public SparseArray<ListCursor> verbCache = new SparseArray<>();
    public SparseArray<ChoiceNode> nounCache = new SparseArray<>();
    /**
     * Notified by ScriptBlock with event 2 on each run and event 3 for the special item values.
     */
    public SparseArray<Listener> listeners = new SparseArray<>();
    public SparseArray<Point> pending = new SparseArray<>();
    /**
     * rooms and messages start null and must be assigned before getParts or any message lookup.
     */
    public SparseArray<String> rooms;
    public SparseArray<String> messages;

    /**
     * Returns only the player's usable exits, keyed by Direction. Example: north 12, south 9960
     * and a door facing north at level 2 give an empty map: 9960 is at least 9950 so it counts as
     * none, and the door clears north.
     */
    public final HashMap getExits() {
        Actor actor = (Actor) this.actors.get(this.playerKey);
        int north = actor.northExit >= 9950 ? 0 : actor.northExit;
        int south = actor.southExit >= 9950 ? 0 : actor.southExit;
        int east  = actor.eastExit  >= 9950 ? 0 : actor.eastExit;
        int west  = actor.westExit  >= 9950 ? 0 : actor.westExit;
        int up    = actor.upExit    >= 9950 ? 0 : actor.upExit;
        int down  = actor.downExit  >= 9950 ? 0 : actor.downExit;

        // Hidden doors count too; any door whose level is neither 1 nor 5 blocks its direction.
        Iterator visibleIter = getDoors(true).iterator();
        while (visibleIter.hasNext()) {
            DirectedAmount entry = (DirectedAmount) visibleIter.next();
            if (entry.level != 1 && entry.level != 5) {
                switch (entry.direction) {
                    case North: north = 0; break;
                    case South: south = 0; break;
                    case East:  east  = 0; break;
                    case West:  west  = 0; break;
                    case Up:    up    = 0; break;
                    case Down:  down  = 0; break;
                    default: break;
                }
            }
        }
        HashMap result = new HashMap();
        if (north != 0) result.put(Direction.North, north);
        if (south != 0) result.put(Direction.South, south);
        if (east  != 0) result.put(Direction.East,  east);
        if (west  != 0) result.put(Direction.West,  west);
        if (up    != 0) result.put(Direction.Up,    up);
        if (down  != 0) result.put(Direction.Down,  down);
        return result;
    }

  public final String getMessage(MessageKey key) {
        // A missing code yields an empty string; each $ becomes CRLF, so "A$B" reads as two lines.
        String raw = (String) this.messages.get(key.code);
        return raw == null ? "" : raw.replace("$", "\r\n");
    }

    /**
     * defaultType 3 picks the non-fixed item messages and 2 the fixed ones; any other type, or a
     * verb outside the twelve listed, returns null.
     */
    public final String getItemDefault(VerbType verbType, int defaultType) {
        MessageKey key = null;
        switch (defaultType) {
            case 3:
                switch (verbType) {
                    case Take:    key = MessageKey.NonFixedItemTakeDefault; break;
                    case Drop:    key = MessageKey.NonFixedItemDropDefault; break;
                    case Examine: key = MessageKey.NonFixedItemExamineDefault; break;
                    case Enter:   key = MessageKey.NonFixedItemEnterDefault; break;
                    case Open:    key = MessageKey.NonFixedItemOpenDefault; break;
                    case Close:   key = MessageKey.NonFixedItemCloseDefault; break;
                    case Use:     key = MessageKey.NonFixedItemUseDefault; break;
                    case Lock:    key = MessageKey.NonFixedItemLockDefault; break;
                    case Unlock:  key = MessageKey.NonFixedItemUnlockDefault; break;
                    case Exit:    key = MessageKey.NonFixedItemExitDefault; break;
                    case Move:    key = MessageKey.NonFixedItemMoveDefault; break;
                    case Climb:   key = MessageKey.NonFixedItemClimbDefault; break;
                    default: return null;
                }
                break;
            case 2:
                switch (verbType) {
                    case Take:    key = MessageKey.FixedItemTakeDefault; break;
                    case Drop:    key = MessageKey.FixedItemDropDefault; break;
                    case Examine: key = MessageKey.FixedItemExamineDefault; break;
                    case Enter:   key = MessageKey.FixedItemEnterDefault; break;
                    case Open:    key = MessageKey.FixedItemOpenDefault; break;
                    case Close:   key = MessageKey.FixedItemCloseDefault; break;
                    case Use:     key = MessageKey.FixedItemUseDefault; break;
                    case Lock:    key = MessageKey.FixedItemLockDefault; break;
                    case Unlock:  key = MessageKey.FixedItemUnlockDefault; break;
                    case Exit:    key = MessageKey.FixedItemExitDefault; break;
                    case Move:    key = MessageKey.FixedItemMoveDefault; break;
                    case Climb:   key = MessageKey.FixedItemClimbDefault; break;
                    default: return null;
                }
                break;
            default:
                return null;
        }
        return getMessage(key);
    }

/**
 * Returns null for a direction outside the six, such as Unknown.
 */
public final String getDoorDescription(Direction direction) {
        MessageKey key;
        switch (direction) {
            case North: key = MessageKey.VisibleDoorNorth; break;
            case South: key = MessageKey.VisibleDoorSouth; break;
            case East:  key = MessageKey.VisibleDoorEast;  break;
            case West:  key = MessageKey.VisibleDoorWest;  break;
            case Up:    key = MessageKey.VisibleDoorUp;    break;
            case Down:  key = MessageKey.VisibleDoorDown;  break;
            default: return null;
        }
        return getMessage(key);
    }

    public final String[] getParts(int index) {
        // index must exist in rooms. split takes a regular expression in which "<" is matched
        // literally, and trailing empty parts are dropped, so "a<b<" gives [a, b].
        String value = (String) rooms.get(index);
        return value.split("<");
    }

    public final String listItems(ArrayList items) {
        MessageKey article;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); ++i) {
            ChoiceSequence choiceSequence = (ChoiceSequence) items.get(i);
            // Depth ordinals 1 to 9 pick their article; 0 or any other value falls back to
            // GrammarA.
            int depth = EnumCodes.ordinal(choiceSequence.depth);
            switch (depth) {
                case 1: article = MessageKey.GrammarAn; break;
                case 2: article = MessageKey.GrammarSome; break;
                case 3: article = MessageKey.GrammarSeveral; break;
                case 4: article = MessageKey.GrammarNothing; break;
                case 5: article = MessageKey.GrammarCustom1; break;
                case 6: article = MessageKey.GrammarCustom2; break;
                case 7: article = MessageKey.GrammarCustom3; break;
                case 8: article = MessageKey.GrammarCustom4; break;
                case 9: article = MessageKey.GrammarCustom5; break;
                default: article = MessageKey.GrammarA; break;
            }
            String line = getMessage(article).replace("%I", choiceSequence.text);
            // A comma goes only before an item that is neither first nor last.
            if (i < items.size() - 1 && i > 0) {
                sb.append(",");
            }
            if (i == items.size() - 1 && i > 0) {
                sb.append(" ");
                sb.append(getMessage(MessageKey.SingleWordAnd));
            }
            sb.append(" ");
            sb.append(line);
        }
        return sb.toString();
    }

    /**
     * Lists doors touching the player's room as direction and level pairs. A link whose roomIndex
     * is the player's key reports facing; one whose itemIndex is the key reports previousFacing. A
     * link matching both ways is listed once, by facing.
     */
    public final ArrayList getDoors(boolean includeHidden) {
        ArrayList list = new ArrayList();
        for (int i = 0; i < links.size(); ++i) {
            int key = links.keyAt(i);
            GameState link = (GameState) links.get(key);
            DirectedAmount entry = null;
            if (link.roomIndex == playerKey) {
                // With includeHidden true every matching link is listed; otherwise only visible
                // ones are.
                if (link.visible || (!link.visible && includeHidden)) {
                    entry = new DirectedAmount(link.facing, link.level);
                    getDoorDescription(link.facing);
                    list.add(entry);
                }
            } else if (link.itemIndex == playerKey) {
                if (link.visible || (!link.visible && includeHidden)) {
                    entry = new DirectedAmount(link.previousFacing, link.level);
                    getDoorDescription(link.previousFacing);
                    list.add(entry);
                }
            }
        }
        return list;
    }

    /**
     * Fills MultipleMatchMain: %M1 gets name and the first match, %AI all later matches, each
     * through MultipleMatchAdditionalItem with a leading space, and %M2 gets name and verb. An
     * empty list leaves %M1 in place and %AI empty.
     */
    public final String formatMultipleMatch(List matches, String verb, String name) {
        String template = getMessage(MessageKey.MultipleMatchMain);
        StringBuilder additionalItems = new StringBuilder();
        StringBuilder firstMatch = new StringBuilder();
        Iterator iter = matches.iterator();
        while (iter.hasNext()) {
            String match = (String) iter.next();
            // firstMatch is empty only before the first match, since it always gains at least a
            // space.
            if (firstMatch.toString().equals("")) {
                firstMatch.append(name);
                firstMatch.append(" ");
                firstMatch.append(match);
                template = template.replace("%M1", firstMatch);
            } else {
                String item = " " + getMessage(MessageKey.MultipleMatchAdditionalItem);
                item = item.replace("%M", androidx.activity.GameCodes.concat(name, " ") + match);
                additionalItems.append(item);
            }
        }
        return template.replace("%AI", additionalItems).replace("%M2", name + " " + verb);
    }

    /**
     * Returns Unknown when no verb matches. When several words match, the highest index wins
     * because the loop keeps overwriting.
     */
    public final VerbType parseVerb(String input) {
        VerbType matched = VerbType.Unknown;
        int i;
        for (i = 1; i < 13; ++i) {
            if (input.equalsIgnoreCase(getVerbWord(ButtonFactory.verbAt(i)))) {
                matched = ButtonFactory.verbAt(i);
            }
        }
        if (matched == VerbType.Unknown) {
            for (i = 1; i < 13; ++i) {
                // The prefix fallback runs only when no full word matched, comparing input of at
                // least abbreviationLength characters with as many first characters of the verb.
                if (input.length() >= LayoutConstants.abbreviationLength.intValue()
                        && getVerbWord(ButtonFactory.verbAt(i)).length() >= LayoutConstants.abbreviationLength.intValue()
                        && input.equalsIgnoreCase(getVerbWord(ButtonFactory.verbAt(i)).substring(0, Math.min(input.length(), getVerbWord(ButtonFactory.verbAt(i)).length())))) {
                    // Input longer than the verb word never matches: "takes" is compared with all
                    // of "take" and fails.
                    matched = ButtonFactory.verbAt(i);
                }
            }
        }
        return matched;
    }

    /**
     * Any other value, such as Unknown, returns the literal "unknown" that listVerbs uses as its
     * end marker.
     */
    public final String getVerbWord(VerbType type) {
        MessageKey key;
        switch (type) {
            case Take:    key = MessageKey.CommandTake;    break;
            case Drop:    key = MessageKey.CommandDrop;    break;
            case Examine: key = MessageKey.CommandExamine; break;
            case Enter:   key = MessageKey.CommandEnter;   break;
            case Open:    key = MessageKey.CommandOpen;    break;
            case Close:   key = MessageKey.CommandClose;   break;
            case Use:     key = MessageKey.CommandUse;     break;
            case Lock:    key = MessageKey.CommandLock;    break;
            case Unlock:  key = MessageKey.CommandUnlock;  break;
            case Exit:    key = MessageKey.CommandExit;    break;
            case Move:    key = MessageKey.CommandMove;    break;
            case Climb:   key = MessageKey.CommandClimb;   break;
            default:
                return "unknown";
        }
        return getMessage(key);
    }

 /**
  * Tries exact names, then a prefix of exactly abbreviationLength, then one letter; each later
  * stage runs only if the earlier ones found nothing, and within a stage the highest index wins.
  */
 public final Direction parseDirection(String input) {
        Direction result = Direction.Unknown;
        int i = 1;
        for (; i < 7; ++i) {
            if (input.equalsIgnoreCase(getExitName(ButtonFactory.directionAt(i)))) {
                result = ButtonFactory.directionAt(i);
            }
        }
        if (result == Direction.Unknown) {
            for (i = 1; i < 7; ++i) {
                // Unlike verbs, a direction prefix must be exactly abbreviationLength long; after that a
                // single letter is tried.
                if (input.length() == LayoutConstants.abbreviationLength.intValue()
                        && getExitName(ButtonFactory.directionAt(i)).length() >= LayoutConstants.abbreviationLength.intValue()
                        && input.substring(0, LayoutConstants.abbreviationLength.intValue()).equalsIgnoreCase(getExitName(ButtonFactory.directionAt(i)).substring(0, LayoutConstants.abbreviationLength.intValue()))) {
                    result = ButtonFactory.directionAt(i);
                }
            }
        }
        if (result == Direction.Unknown) {
            for (i = 1; i < 7; ++i) {
                // Example: "u" matches the direction whose exit name starts with u or U; if two
                // names share that letter, the later one is returned.
                if (input.length() == 1 && getExitName(ButtonFactory.directionAt(i)).length() > 0
                        && input.substring(0, 1).equalsIgnoreCase(getExitName(ButtonFactory.directionAt(i)).substring(0, 1))) {
                    result = ButtonFactory.directionAt(i);
                }
            }
        }
        return result;
    }

    /**
     * The "unknown" returned for other directions is a literal, not a message lookup.
     */
    public final String getExitName(Direction direction) {
        MessageKey key;
        switch (direction) {
            case North: key = MessageKey.VisibleExitNorth; break;
            case South: key = MessageKey.VisibleExitSouth; break;
            case East:  key = MessageKey.VisibleExitEast;  break;
            case West:  key = MessageKey.VisibleExitWest;  break;
            case Up:    key = MessageKey.VisibleExitUp;    break;
            case Down:  key = MessageKey.VisibleExitDown;  break;
            default:
                return "unknown";
        }
        return getMessage(key);
    }

    /**
     * Collects verb words from index 1 upward and stops before the first index whose word is
     * "unknown", ignoring case; index 1 is always added. A configured verb text equal to "unknown"
     * ends the list early as well.
     */
    public final ArrayList listVerbs() {
        ArrayList verbs = new ArrayList();
        int index = 1;
        while (true) {
            verbs.add(getVerbWord(ButtonFactory.verbAt(index)));
            String next = getVerbWord(ButtonFactory.verbAt(index + 1));
            if (next.equalsIgnoreCase("unknown")) {
                break;
            }
            ++index;
        }
        return verbs;
    }
}
