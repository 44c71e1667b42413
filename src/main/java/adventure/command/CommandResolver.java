/*
 * Turns a parsed adventure command into reply text or a game event. A caller sets the verb with
 * matchVerb, fills firstObject and secondObject with objects such as those resolveMatch returns,
 * then calls processCommand. processCommand dispatches on the verb and the object kinds, mostly
 * through resolveAction, and writes responses and message. Object actions read and change shared
 * WorldState data directly: item locations, door levels and script runs. A turn ends either in
 * finishTurn, which hands the result to the CommandRunner and resets every field, or in fireEvent,
 * which clears the output and passes a code to the runner's state.
 */
package adventure.command;

import androidx.activity.GameCodes;
import androidx.activity.result.NounResolver;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import util.EnumCodes;

/**
 * All command state lives in public mutable fields that persist between calls, so one instance
 * holds one command at a time. Only finishTurn, idle and fireEvent are synchronized.
 */
public final class CommandResolver {

    /**
     * Holds messages, verbs, directions, items, doors, scripts and caches; resolveAction and
     * processCommand change item locations and door levels on it directly.
     */
    public final WorldState game;
    /**
     * Read for expertMode in the hint branch and handed to each NounResolver that resolveMatch
     * builds.
     */
    public final ToggleState host;

    /** Display form of the current command. */
    public String message;

    /** The verb part of the command. */
    public String verb;

    /** First object matched by the parser. */
    public ReplyContent firstObject;

    /** Second object for two-object verbs (e.g. "use X on Y"). */
    public ReplyContent secondObject;

    /** Resolved response strings ready for display. */
    public String[] responses;

    /** Receives finished turns and events. */
    public CommandRunner listener = null;

    /** Id of the last hint shown, used to rotate through hints. */
    public int hintIndex = 0;

    /**
     * Only message is initialised here. verb stays null until reset or a successful matchVerb sets
     * it, and updateMessage and processCommand call methods on verb, so one of those must run
     * first.
     */
    public CommandResolver(WorldState game, ToggleState host) {
        this.game = game;
        this.host = host;
        this.message = "";
    }

    /**
     * Builds {@link #message} from the current verb and objects,
     * adding the join word for "use" commands.
     */
    public final void updateMessage() {
        // An empty verb gives an empty message. A verb with no first object gives just the verb
        // and a trailing space.
        String msg = "";
        if (!verb.equals("")) {
            msg = verb + " ";
            if (firstObject != null) {
                msg += firstObject.text();
                VerbType vt = game.parseVerb(verb);
                // Only the Use verb adds the joiner. Example: verb "use", firstObject "lamp" and
                // secondObject "table" give "use lamp J table", where J is the CommandOnJoinerFull
                // text. With secondObject null the result is "use lamp J".
                if (vt == VerbType.Use) {
                    if (secondObject == null) {
                        msg += (" " + game.getMessage(MessageKey.CommandOnJoinerFull));
                    } else {
                        String onText = game.getMessage(MessageKey.CommandOnJoinerFull);
                        msg += (" " + onText + " " + secondObject.text());
                    }
                }
            }
        }
        // finishTurn later replaces the joiner text in this message with the SingleWordOn text
        // before calling the runner.
        this.message = msg;
    }

    /**
     * Resolves a noun phrase to a matching object. Several matches give a
     * {@link ListedReply}, no match gives a {@link TextNode}.
     */
    public final ReplyContent resolveMatch(String target1, String target2) {
        // A new NounResolver is built on every call, so no match state carries over from one call
        // to the next.
        NounResolver resolver = new NounResolver(game, 10, host);

        List<ReplyContent> candidates = new ArrayList<>();
        // Both branches differ only in the first argument passed to bestMatches.
        switch (EnumCodes.ordinal(1)) {
            case 0: {
                // The resolver gets the parsed verb before any names are looked up, so verb must
                // already be set.
                resolver.verb = game.parseVerb(verb);
                String name0 = target1.trim();
                String extra0 = target2.trim();
                ArrayList<String> names0 = resolver.findNames(name0);
                ArrayList<String> compound0 = new ArrayList<>();
                // The longer phrase goes first in the list. For target1 "red" and target2 "key"
                // the list is ["red key", "red"]; with an empty target2 it is just ["red"]. Both
                // inputs are trimmed, so neither may be null.
                if (!extra0.equals("")) compound0.add(name0 + " " + extra0);
                compound0.add(name0);
                candidates = resolver.bestMatches(1, compound0, names0);
                break;
            }
            case 1: {
                resolver.verb = game.parseVerb(verb);
                String name1 = target1.trim();
                String extra1 = target2.trim();
                ArrayList<String> names1 = resolver.findNames(name1);
                ArrayList<String> compound1 = new ArrayList<>();
                if (!extra1.equals("")) compound1.add(name1 + " " + extra1);
                compound1.add(name1);
                candidates = resolver.bestMatches(2, compound1, names1);
                break;
            }
        }

        // No candidate gives a TextNode that echoes the untrimmed input, for example "red key".
        // Exactly one candidate is returned as it is. Two or more fall through to the listing
        // below.
        switch (candidates.size()) {
            case 0:
                if (!target2.equals("")) {
                    return new TextNode(target1 + " " + target2);
                } else {
                    return new TextNode(target1);
                }
            case 1:
                return candidates.get(0);
            default:
                break;
        }

        // multiple candidates — list display names
        ArrayList<String> displayNames = new ArrayList<>();
        for (ReplyContent c : candidates) {
            ReplyContent resolved = c;
            switch (EnumCodes.ordinal(resolved.kind())) {
                case 1: case 2:
                    displayNames.add(resolved.text());
                    break;
                case 3:
                    // A kind-3 candidate is named from the side the player stands on. When
                    // roomIndex is the player's location its facing is used, otherwise
                    // previousFacing. A facing ordinal outside 0-3 adds an empty name.
                    GameState door = (GameState) resolved;
                    if (door.roomIndex == game.playerKey) {
                        switch (door.facing.ordinal()) {
                            case 0: displayNames.add(game.getMessage(MessageKey.VisibleDoorNorth)); break;
                            case 1: displayNames.add(game.getMessage(MessageKey.VisibleDoorSouth)); break;
                            case 2: displayNames.add(game.getMessage(MessageKey.VisibleDoorEast)); break;
                            case 3: displayNames.add(game.getMessage(MessageKey.VisibleDoorWest)); break;
                            default: displayNames.add(""); break;
                        }
                    } else {
                        switch (door.previousFacing.ordinal()) {
                            case 0: displayNames.add(game.getMessage(MessageKey.VisibleDoorNorth)); break;
                            case 1: displayNames.add(game.getMessage(MessageKey.VisibleDoorSouth)); break;
                            case 2: displayNames.add(game.getMessage(MessageKey.VisibleDoorEast)); break;
                            case 3: displayNames.add(game.getMessage(MessageKey.VisibleDoorWest)); break;
                            default: displayNames.add(""); break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return new ListedReply(displayNames, target1);
    }

    /**
     * Clears the whole command, responses included, and sets verb to an empty string rather than
     * null. matchVerb calls this before storing a new verb, and finishTurn calls it after the
     * runner has run.
     */
    public final void reset() {
        verb = "";
        firstObject = null;
        secondObject = null;
        responses = null;
        message = "";
    }

    /**
     * Scans game.links for a link on the player's location in direction dir. A link matches either
     * as roomIndex with facing dir or as itemIndex with previousFacing dir. The first matching
     * link decides: raw level 1 or 5 means passable, and any other level means blocked. For
     * example, a north link at level 3 returns true. If no link matches, the passage counts as
     * open.
     */
    public final boolean isPassageBlocked(Direction dir) {
        for (int i = 0; i < game.links.size(); i++) {
            int linkId = game.links.keyAt(i);
            GameState link = game.links.get(linkId);
            if (link.roomIndex == game.playerKey && link.facing == dir) {
                return link.level != 1 && link.level != 5;
            }
            if (link.itemIndex == game.playerKey && link.previousFacing == dir) {
                return link.level != 1 && link.level != 5;
            }
        }
        return false;
    }

    /** Runs the type-specific action handler for the resolved first object. */
    public final String[] resolveAction() {
        // reply stays null where no branch sets it. That covers an object kind ordinal other than
        // 1, 2 or 3, a verb ordinal without a case, or a script that fired an event. firstObject
        // must be non-null, and verb is parsed again at each use.
        String[] reply = null;
        switch (EnumCodes.ordinal(firstObject.kind())) {
            case 1: {
                // For kind 1 the default is getItemDefault(verb, 2). A nonzero id stored for this
                // verb in the object's responses map replaces it with that text's parts.
                Room placeObj = (Room) firstObject;
                reply = new String[]{game.getItemDefault(game.parseVerb(verb), 2)};
                if (placeObj.responses.containsKey(game.parseVerb(verb)) && placeObj.responses.get(game.parseVerb(verb)) != 0) {
                    reply = game.getParts(placeObj.responses.get(game.parseVerb(verb)));
                }
                // A script bound to this verb runs only if it has not started or has already
                // finished; while one is mid-run the reply above stands. A missing script calls
                // idle, which does nothing, so the reply stands then too.
                if (placeObj.scriptIds.containsKey(game.parseVerb(verb))) {
                    int scriptIndex = placeObj.scriptIds.get(game.parseVerb(verb));
                    ScriptBlock script = game.scripts.get(scriptIndex);
                    if (script == null) {
                        idle();
                    } else if (script.finished || !script.started) {
                        int scriptAction = script.run(game);
                        String[] scriptMessage = game.getParts(script.exitCode);
                        // Script action 0 returns the script's exit text. Any other value is
                        // passed to fireEvent, and null is returned.
                        switch (scriptAction) {
                            case 0: return scriptMessage;
                            default:
                                fireEvent(scriptAction);
                                return null;
                        }
                    }
                }
                break;
            }
            case 2: {
                // useDefault marks a branch whose reply gets rebuilt in the block after the verb
                // switch, from the verb default and the object's own response or script.
                ListingState keys = (ListingState) firstObject;
                boolean useDefault = false;
                // location 9998 means carried, 9997 means on the key ring
                switch (game.parseVerb(verb).ordinal()) {
                    case 0:
                        // Taking an object that is not in the player's location gives
                        // AlreadyCarryingError when it is carried or on the ring; otherwise reply
                        // stays null. An object in the player's location that is a key goes onto
                        // the ring (9997). Any other object goes to the carried location (9998).
                        if (keys.getFirst() != game.playerKey) {
                            if (keys.getFirst() == 9998 || keys.getFirst() == 9997) {
                                reply = new String[]{game.getMessage(MessageKey.AlreadyCarryingError)};
                            }
                        } else if (keys.isKey) {
                            keys.add(9997);
                            reply = new String[]{game.getMessage(MessageKey.KeyTakeResponse)};
                            // Each game listener gets event 3 with the object's count after the
                            // pick-up. The carried pick-up below does the same.
                            for (int x = 0; x < game.listeners.size(); x++) {
                                Listener l = game.listeners.get(x);
                                l.onEvent(3, firstObject.count());
                            }
                            useDefault = true;
                        } else {
                            // Only items at 9998 are counted, so keys on the ring do not use up
                            // the carry limit. With carryLimit 5, four carried items allow the
                            // take and five give CarryingTooMuchError. Only the size of this list
                            // is used.
                            List<String> keysInInventory = new ArrayList<>();
                            for (int i = 0; i < game.items.size(); i++) {
                                int item = game.items.keyAt(i);
                                ListingState key = game.items.get(item);
                                if (key.getFirst() == 9998) {
                                    keysInInventory.add(key.text);
                                }
                            }
                            if (keysInInventory.size() < LayoutConstants.carryLimit) {
                                keys.add(9998);
                                reply = new String[]{game.getItemDefault(VerbType.Take, 3)};
                                for (int x = 0; x < game.listeners.size(); x++) {
                                    Listener l = game.listeners.get(x);
                                    l.onEvent(3, firstObject.count());
                                }
                                useDefault = true;
                            } else {
                                reply = new String[]{game.getMessage(MessageKey.CarryingTooMuchError)};
                            }
                        }
                        break;
                    case 1:
                        // Dropping acts only on objects that are carried or on the ring. If the
                        // player's room Actor is fixed, its fixedReply text answers. If the object
                        // is barred from this room or from everywhere, its noDropReply text
                        // answers. Otherwise the object moves to the player's location.
                        if (keys.getFirst() == 9998 || keys.getFirst() == 9997) {
                            Actor room = game.actors.get(game.playerKey);
                            if (room.fixed) {
                                int dropAction = room.fixedReply;
                                reply = game.getParts(dropAction);
                            } else {
                                List<Integer> noDropRooms = keys.noDropRooms;
                                if ((noDropRooms != null && noDropRooms.contains(game.playerKey))
                                        || keys.noDropAnywhere) {
                                    int dropAction = keys.noDropReply;
                                    reply = game.getParts(dropAction);
                                } else {
                                    reply = new String[]{game.getItemDefault(VerbType.Drop, 3)};
                                    keys.add(game.playerKey);
                                    useDefault = true;
                                }
                            }
                        } else if (keys.getFirst() == game.playerKey) {
                            reply = new String[]{game.getMessage(MessageKey.AlreadyDroppedError)};
                        }
                        break;
                    case 2:
                        // Examining an object whose count is 2 lists the items on the ring (9997).
                        // Their positions are gathered first, then every item with a matching
                        // position is looked up, so items that share a position all appear.
                        if (keys.count() == 2) {
                            ArrayList<Integer> keysInInventory = new ArrayList<Integer>();
                            for (int i = 0; i < game.items.size(); i++) {
                                int item = game.items.keyAt(i);
                                ListingState key = game.items.get(item);
                                if (key.getFirst() == 9997) {
                                    keysInInventory.add(key.position);
                                }
                            }
                            reply = new String[1];
                            ArrayList<ListingState> keysInInventory2 = new ArrayList<ListingState>();
                            Iterator<Integer> keyIterator = keysInInventory.iterator();
                            while (keyIterator.hasNext()) {
                                int key = keyIterator.next();
                                for (int i = 0; i < game.items.size(); i++) {
                                    int k = game.items.keyAt(i);
                                    ListingState keyN = game.items.get(k);
                                    if (keyN.position == key) {
                                        keysInInventory2.add(keyN);
                                    }
                                }
                            }
                            // Example: with two items on the ring, %N becomes "2", then " : " and
                            // the listed names are appended, and %K takes the plural word. With
                            // none, %N becomes "0", %K is plural and no list follows. A final "."
                            // is appended in both cases.
                            String examineMsg = game.getMessage(MessageKey.ExamineKeyMessage)
                                    .replace("%N", Integer.toString(keysInInventory.size()));
                            if (keysInInventory.size() == 0) {
                                examineMsg = examineMsg.replace("%K", game.getMessage(MessageKey.SingleWordKeys));
                            } else {
                                examineMsg = GameCodes.concat(examineMsg, " : ") + game.listItems(keysInInventory2);
                                examineMsg = examineMsg.replace("%K", keysInInventory.size() == 1 ? game.getMessage(MessageKey.SingleWordKey)
                                        : game.getMessage(MessageKey.SingleWordKeys));
                            }
                            reply[0] = GameCodes.concat(examineMsg, ".");
                        } else {
                            reply = new String[]{game.getItemDefault(VerbType.Examine, 3)};
                            useDefault = true;
                        }
                        break;
                    default:
                        reply = new String[]{game.getItemDefault(game.parseVerb(verb), 3)};
                        useDefault = true;
                        break;
                }
                // This runs after every verb case. When useDefault is set or the count is 1, the
                // reply built above is discarded. It is rebuilt from getItemDefault(verb, 3), then
                // from a nonzero response id, then from a script, with the same script rules as
                // the kind-1 branch. Otherwise the branch's reply, which may be null, is kept.
                if (useDefault || firstObject.count() == 1) {
                    reply = new String[]{game.getItemDefault(game.parseVerb(verb), 3)};
                    if (keys.responses.containsKey(game.parseVerb(verb)) && keys.responses.get(game.parseVerb(verb)) != 0) {
                        reply = game.getParts(keys.responses.get(game.parseVerb(verb)));
                    }
                    if (keys.scriptIds.containsKey(game.parseVerb(verb))) {
                        int existingScript = keys.scriptIds.get(game.parseVerb(verb));
                        int scriptIndex = existingScript;
                        ScriptBlock script = game.scripts.get(scriptIndex);
                        if (script == null) {
                            idle();
                        } else if (script.finished || !script.started) {
                            int scriptAction = script.run(game);
                            String[] scriptMessage = game.getParts(script.exitCode);
                            switch (scriptAction) {
                                case 0: return scriptMessage;
                                default:
                                    fireEvent(scriptAction);
                                    return null;
                            }
                        }
                    }
                }
                break;
            }
            case 3:
                // Kind-3 verbs are dispatched by ordinal. Ordinals 0, 1, 3, 9, 10 and 11 give
                // fixed error messages only. Ordinal 6, or any value above 11, leaves reply null.
                switch (game.parseVerb(verb).ordinal()) {
                    case 0: reply = new String[]{game.getMessage(MessageKey.TakeDoorError)}; break;
                    case 1: reply = new String[]{game.getMessage(MessageKey.NoSenseError)}; break;
                    case 2: {
                        GameState door = (GameState) firstObject;
                        // Examining picks a text id from one of two field sets. The set depends on
                        // which side the player is on, and the field within it on level ordinals
                        // 0-4. A nonzero id wins over the level's default message. For example,
                        // level ordinal 2 seen from the roomIndex side uses door.timer if it is
                        // nonzero.
                        int scriptIndex = 0;
                        if (door.roomIndex == game.playerKey) {
                            switch (EnumCodes.ordinal(door.level)) {
                                case 0: scriptIndex = door.hintsUsed; break;
                                case 1: scriptIndex = door.moves; break;
                                case 2: scriptIndex = door.timer; break;
                                case 3: scriptIndex = door.lives; break;
                                case 4: scriptIndex = door.keys; break;
                            }
                        } else {
                            switch (EnumCodes.ordinal(door.level)) {
                                case 0: scriptIndex = door.doorsOpened; break;
                                case 1: scriptIndex = door.exits; break;
                                case 2: scriptIndex = door.visits; break;
                                case 3: scriptIndex = door.steps; break;
                                case 4: scriptIndex = door.pauses; break;
                            }
                        }
                        // The default text depends on the level ordinal and, for ordinals 0 and 1,
                        // on hasLock. Any other ordinal keeps StandardDoorExamine.
                        MessageKey doorReplyMessage = MessageKey.StandardDoorExamine;
                        switch (EnumCodes.ordinal(door.level)) {
                            case 0:
                                if (door.hasLock) doorReplyMessage = MessageKey.DoorOpenDoorWithLockExamineDefaultResponse; else doorReplyMessage = MessageKey.DoorOpenDoorWithoutLockExamineDefaultResponse; break;
                            case 1:
                                if (door.hasLock) doorReplyMessage = MessageKey.DoorClosedDoorWithLockExamineDefaultResponse; else doorReplyMessage = MessageKey.DoorClosedDoorWithoutLockExamineDefaultResponse; break;
                            case 2: doorReplyMessage = MessageKey.DoorLockedDoorExamineDefaultResponse; break;
                            case 3: doorReplyMessage = MessageKey.DoorStuckClosedDoorExamineDefaultResponse; break;
                            case 4: doorReplyMessage = MessageKey.DoorStuckOpenDoorExamineDefaultResponse; break;
                        }
                        reply = scriptIndex != 0 ? game.getParts(scriptIndex) : new String[]{game.getMessage(doorReplyMessage)};
                        break;
                    }
                    case 3: reply = new String[]{game.getMessage(MessageKey.EnterDoorError)}; break;
                    case 4: {
                        GameState door3 = (GameState) firstObject;
                        // Opening: ordinal 1 stores raw level 1 and reports the door as open.
                        // Ordinal 3 uses the door's items text when it is nonzero. Ordinals 0 and
                        // 4 are answered as already open. Ordinals outside 0-4 leave reply null.
                        switch (EnumCodes.ordinal(door3.level)) {
                            case 0: case 4: reply = new String[]{game.getMessage(MessageKey.OpenDoorAlreadyOpen)}; break;
                            case 1:
                                door3.level = 1;
                                reply = new String[]{game.getMessage(MessageKey.DoorNowOpen)};
                                break;
                            case 2: reply = new String[]{game.getMessage(MessageKey.OpenDoorLockedError)}; break;
                            case 3:
                                int openItem = door3.items;
                                reply = openItem != 0 ? game.getParts(openItem)
                                        : new String[]{game.getMessage(MessageKey.DoorStuckClosedOpenErrorResponse)};
                                break;
                        }
                        break;
                    }
                    case 5: {
                        GameState door4 = (GameState) firstObject;
                        // Closing changes the door only at ordinal 0, where it stores raw level 2.
                        // Ordinal 4 uses the door's rooms text when it is nonzero. Ordinals
                        // outside 0-4 leave reply null.
                        switch (EnumCodes.ordinal(door4.level)) {
                            case 0:
                                door4.level = 2;
                                reply = new String[]{game.getMessage(MessageKey.DoorNowClosed)};
                                break;
                            case 1: reply = new String[]{game.getMessage(MessageKey.CloseDoorAlreadyClosedError)}; break;
                            case 2: reply = new String[]{game.getMessage(MessageKey.CloseDoorLockedError)}; break;
                            case 3: reply = new String[]{game.getMessage(MessageKey.CloseDoorStuckError)}; break;
                            case 4:
                                int closeItem = door4.rooms;
                                reply = closeItem != 0 ? game.getParts(closeItem)
                                        : new String[]{game.getMessage(MessageKey.OpenDoorStuckError)};
                                break;
                        }
                        break;
                    }
                    case 7: {
                        GameState door5 = (GameState) firstObject;
                        // Without a lock, locking stops at NoLockOnDoorError and the level is not
                        // touched.
                        if (!door5.hasLock) {
                            reply = new String[]{game.getMessage(MessageKey.NoLockOnDoorError)};
                            break;
                        }
                        // a key is needed unless the lock can be worked from this side
                        boolean lockAction = true;
                        // lockSide decides where the lock can be worked without a key. 1 means
                        // never; 2 means from the roomIndex side; 3 means from the itemIndex side.
                        if (door5.lockSide != 1
                                && ((door5.roomIndex == game.playerKey && door5.lockSide == 2)
                                || (door5.itemIndex == game.playerKey && door5.lockSide == 3))) {
                            lockAction = false;
                        }
                        if (lockAction) {
                            // A key counts as held only when keyItem is nonzero and that item is
                            // carried (9998) or on the ring (9997). On this path keyItem 0 always
                            // gives NoKeyThatFitsError.
                            boolean keyHeld = false;
                            if (door5.keyItem != 0) {
                                ListingState key = game.items.get(door5.keyItem);
                                boolean haveBunch = key.getFirst() == 9998;
                                boolean haveRing = key.getFirst() == 9997;
                                keyHeld = haveBunch || haveRing;
                            }
                            if (keyHeld) {
                                // With a key, ordinals 0 and 1 store raw level 3. Ordinals outside
                                // 0-4 leave reply null.
                                switch (EnumCodes.ordinal(door5.level)) {
                                    case 0: case 1:
                                        door5.level = 3;
                                        reply = new String[]{game.getMessage(MessageKey.LockDoorNowLocked)};
                                        break;
                                    case 2: reply = new String[]{game.getMessage(MessageKey.LockDoorAlreadyLockedError)}; break;
                                    case 3: reply = new String[]{game.getMessage(MessageKey.CantLockDoorError)}; break;
                                    case 4: reply = new String[]{game.getMessage(MessageKey.DoorStuckOpenCloseErrorResponse)}; break;
                                }
                            } else {
                                reply = new String[]{game.getMessage(MessageKey.NoKeyThatFitsError)};
                            }
                        } else {
                            // Locking without a key from the permitted side also stores raw level
                            // 3, and uses the door's color text when it is nonzero. Ordinal 3 and
                            // any unlisted ordinal give CantLockDoorError.
                            switch (EnumCodes.ordinal(door5.level)) {
                                case 0: case 1:
                                    door5.level = 3;
                                    int lockAction2 = door5.color;
                                    reply = lockAction2 != 0 ? game.getParts(lockAction2)
                                            : new String[]{game.getMessage(MessageKey.DoorLockDoorWithoutAKeyResponse)};
                                    break;
                                case 2: reply = new String[]{game.getMessage(MessageKey.LockDoorAlreadyLockedError)}; break;
                                case 4: reply = new String[]{game.getMessage(MessageKey.DoorStuckOpenCloseErrorResponse)}; break;
                                case 3:
                                default: reply = new String[]{game.getMessage(MessageKey.CantLockDoorError)}; break;
                            }
                        }
                        break;
                    }
                    case 8: {
                        GameState door6 = (GameState) firstObject;
                        // Raw level 1 or 2 is answered as not locked before the lock itself is
                        // checked.
                        if (door6.level == 1 || door6.level == 2) {
                            reply = new String[]{game.getMessage(MessageKey.UnlockDoorIsntLockedError)};
                        } else if (!door6.hasLock) {
                            reply = new String[]{game.getMessage(MessageKey.NoLockOnDoorError)};
                        } else {
                            // no key is needed when the lock can be worked from this side
                            boolean keyUnlock = false;
                            // This is the same side rule as for locking: lockSide 2 frees the
                            // roomIndex side, 3 frees the itemIndex side, and 1 frees neither.
                            if (door6.lockSide != 1
                                    && ((door6.roomIndex == game.playerKey && door6.lockSide == 2)
                                    || (door6.itemIndex == game.playerKey && door6.lockSide == 3))) {
                                keyUnlock = true;
                            }
                            if (!keyUnlock) {
                                boolean keyHeld = false;
                                if (door6.keyItem != 0) {
                                    // The held-key test matches the one used for locking: the item
                                    // at keyItem must be at 9998 or 9997.
                                    ListingState key = game.items.get(door6.keyItem);
                                    boolean haveBunch = key.getFirst() == 9998;
                                    boolean haveRing = key.getFirst() == 9997;
                                    keyHeld = haveBunch || haveRing;
                                }
                                if (keyHeld) {
                                    if (EnumCodes.ordinal(door6.level) != 2) {
                                        reply = new String[]{game.getMessage(MessageKey.UnlockDoorIsntLockedError)};
                                    } else {
                                        door6.level = 2;
                                        reply = new String[]{game.getMessage(MessageKey.UnlockDoorNowUnlocked)};
                                    }
                                } else {
                                    reply = new String[]{game.getMessage(MessageKey.NoKeyThatFitsError)};
                                }
                            } else {
                                // Keyless unlocking acts only at raw level 3. It stores 2 and uses
                                // the door's flags text when it is nonzero.
                                if (door6.level == 3) {
                                    door6.level = 2;
                                    int unlockAction = door6.flags;
                                    reply = unlockAction != 0 ? game.getParts(unlockAction)
                                            : new String[]{game.getMessage(MessageKey.DoorUnlockDoorWithoutAKeyResponse)};
                                } else {
                                    reply = new String[]{game.getMessage(MessageKey.UnlockDoorIsntLockedError)};
                                }
                            }
                        }
                        break;
                    }
                    case 9: reply = new String[]{game.getMessage(MessageKey.EnterDoorError)}; break;
                    case 10: reply = new String[]{game.getMessage(MessageKey.MoveDoorError)}; break;
                    case 11: reply = new String[]{game.getMessage(MessageKey.NoSenseError)}; break;
                    default: break;
                }
                break;
        }
        return reply;
    }

    /**
     * Case-insensitive match of the verb string against the known verbs,
     * also by prefix for longer input.
     * Returns true if a match was found and {@link #verb} was set.
     */
    public final boolean matchVerb(String v) {
        // An exact, case-insensitive match is tried first. Failing that, input that is at least
        // abbreviationLength long is compared to as many first letters of each verb. For example, with
        // abbreviationLength 3, "TAK" selects "take".
        boolean result = false;
        // The input is trimmed, so v must not be null.
        String w = v.trim();
        ArrayList<String> names = game.listVerbs();

        // Every verb is compared, and each match calls reset and stores that verb. The last match
        // in listVerbs order therefore wins, and any earlier objects are cleared.
        for (String s : names) {
            if (s.equalsIgnoreCase(w)) {
                this.reset();
                verb = s;
                result = true;
            }
        }

        // Prefix matching needs input of at least abbreviationLength characters and skips verbs
        // shorter than that. Input longer than a verb never matches it: for "takes" against "take"
        // the head is "take", which differs.
        if (!result && w.length() >= LayoutConstants.abbreviationLength) {
            for (String s : names) {
                if (s.length() >= LayoutConstants.abbreviationLength) {
                    String head = s.substring(0, Math.min(w.length(), s.length()));
                    if (head.equalsIgnoreCase(w)) {
                        this.reset();
                        verb = s;
                        result = true;
                    }
                }
            }
        } else if (w.length() < LayoutConstants.abbreviationLength) {
            for (String s : names) {
                if (s.equalsIgnoreCase(w)) {
                    this.reset();
                    verb = s;
                    result = true;
                }
            }
        }

        // This runs even when nothing matched, so message is rebuilt from the unchanged verb and
        // objects.
        updateMessage();
        return result;
    }

    /**
     * Resolves the current command against the game state and sets
     * {@link #responses} for display. Handles directions, hints,
     * two-object verbs, and all single-object verb actions.
     */
    public final void processCommand() {
        // An unknown verb goes to the direction, hint, look and invalid-command handling below. A
        // known verb needs firstObject: while it is null the method returns without finishTurn and
        // leaves responses unchanged.
        VerbType verbType = game.parseVerb(verb);

        if (verbType != VerbType.Unknown) {
            if (firstObject == null) return;

            // Kind ordinal 0 is answered as an unknown item, and ordinal 4 as a multiple match
            // listing the candidate names. Any other kind goes to resolveAction, or to the pair
            // handling when the verb is Use.
            switch (EnumCodes.ordinal(firstObject.kind())) {
                case 0:
                    responses = new String[]{game.getMessage(MessageKey.UnknownItemActionError)};
                    break;
                case 4:
                    responses = new String[]{
                            game.formatMultipleMatch(
                                    ((ListedReply) firstObject).items,
                                    firstObject.text(), verb)};
                    break;
                default:
                    if (verbType != VerbType.Use) {
                        responses = resolveAction();
                    } else {
                        // Use needs its second object; while secondObject is null the method
                        // returns before finishTurn.
                        if (secondObject == null) return;
                        int scriptIndex;
                        ScriptBlock script;
                        switch (EnumCodes.ordinal(secondObject.kind())) {
                            case 0:
                                responses = new String[]{game.getMessage(MessageKey.UnknownItemActionError)};
                                break;
                            case 4:
                                responses = new String[]{
                                        game.formatMultipleMatch(
                                                ((ListedReply) secondObject).items,
                                                secondObject.text(), verb)};
                                break;
                            default:
                                ListCursor ua2 = null;
                                ListCursor ua1 = null;

                                // Scans every item of every verbCache entry, comparing raw kind()
                                // and count(). ua2 takes an entry that pairs the two objects in
                                // either order. ua1 takes an entry that pairs either object with
                                // step 5 and count 9991. Later matches overwrite earlier ones, so
                                // the last matching entry wins.
                                for (int i = 0; i < game.verbCache.size(); i++) {
                                    int item = game.verbCache.keyAt(i);
                                    ListCursor ua = game.verbCache.get(item);
                                    for (ScoreCounters uai : ua.items) {
                                        if (uai.primaryStep == firstObject.kind()
                                                && uai.primaryCount == firstObject.count()
                                                && uai.secondaryStep == secondObject.kind()
                                                && uai.secondaryCount == secondObject.count()) {
                                            ua2 = ua;
                                        }
                                        if (uai.primaryStep == secondObject.kind()
                                                && uai.primaryCount == secondObject.count()
                                                && uai.secondaryStep == firstObject.kind()
                                                && uai.secondaryCount == firstObject.count()) {
                                            ua2 = ua;
                                        }
                                        if (uai.primaryStep == firstObject.kind()
                                                && uai.primaryCount == firstObject.count()
                                                && uai.secondaryStep == 5
                                                && uai.secondaryCount == 9991) {
                                            ua1 = ua;
                                        }
                                        if (uai.primaryStep == secondObject.kind()
                                                && uai.primaryCount == secondObject.count()
                                                && uai.secondaryStep == 5
                                                && uai.secondaryCount == 9991) {
                                            ua1 = ua;
                                        }
                                        // the key ring stands in for every key on it
                                        if (uai.primaryStep == 3 && firstObject.kind() == 3 && firstObject.count() == 2) {
                                            // When the first object has raw kind 3 and count 2,
                                            // each item at 9997 whose position equals the entry's
                                            // primaryCount matches as the first object. Example: a
                                            // key at position 14 on the ring matches an entry with
                                            // primaryStep 3 and primaryCount 14, provided its
                                            // secondary fields equal the second object's kind and
                                            // count.
                                            List<ListingState> unmatchedKeys1 = new ArrayList<>();
                                            for (int k = 0; k < game.items.size(); k++) {
                                                int key = game.items.keyAt(k);
                                                ListingState keyN = game.items.get(key);
                                                if (keyN.getFirst() == 9997) {
                                                    unmatchedKeys1.add(keyN);
                                                }
                                            }
                                            for (ListingState key : unmatchedKeys1) {
                                                if (key.position == uai.primaryCount
                                                        && secondObject.kind() == uai.secondaryStep
                                                        && uai.secondaryCount == secondObject.count()) {
                                                    ua2 = ua;
                                                }
                                            }
                                        }
                                        if (uai.primaryStep == 3 && secondObject.kind() == 3 && secondObject.count() == 2) {
                                            // This is the same test with the roles exchanged, for
                                            // when the ring is the second object.
                                            List<ListingState> unmatchedKeys1 = new ArrayList<>();
                                            for (int k = 0; k < game.items.size(); k++) {
                                                int key = game.items.keyAt(k);
                                                ListingState keyN = game.items.get(key);
                                                if (keyN.getFirst() == 9997) {
                                                    unmatchedKeys1.add(keyN);
                                                }
                                            }
                                            for (ListingState key : unmatchedKeys1) {
                                                if (key.position == uai.primaryCount
                                                        && firstObject.kind() == uai.secondaryStep
                                                        && uai.secondaryCount == firstObject.count()) {
                                                    ua2 = ua;
                                                }
                                            }
                                        }
                                    }
                                }

                                String[] reply = null;
                                // A pair entry sets the reply to NoEffectError first. A nonzero
                                // offset names a script, run under the same started/finished rule
                                // as in resolveAction. Offset 0 instead uses the entry's length as
                                // a text id when it is nonzero. A script that returns a nonzero
                                // action fires that event and leaves reply null.
                                if (ua2 != null) {
                                    reply = new String[]{game.getMessage(MessageKey.NoEffectError)};
                                    scriptIndex = ua2.offset;
                                    if (scriptIndex != 0) {
                                        script = game.scripts.get(scriptIndex);
                                        if (script == null) {
                                            idle();
                                        } else if (script.finished || !script.started) {
                                            int scriptAction = script.run(game);
                                            reply = game.getParts(script.exitCode);
                                            if (scriptAction != 0) {
                                                fireEvent(scriptAction);
                                                reply = null;
                                            }
                                        }
                                    } else {
                                        int scriptOffset;
                                        scriptOffset = ua2.length;
                                        if (scriptOffset != 0) reply = game.getParts(scriptOffset);
                                    }
                                } else if (firstObject.kind() == secondObject.kind()
                                        && firstObject == secondObject) {
                                    reply = new String[]{game.getMessage(MessageKey.UseItemOnSelfError)};
                                } else if (firstObject.kind() == 3 && firstObject.count() == 2
                                        && secondObject.kind() == 4) {
                                    reply = new String[]{game.getMessage(MessageKey.UseKeyRingOnDoorError)};
                                } else {
                                    // When one object has raw kind 3 and count 1, it ends up as
                                    // secondObject and the other as firstObject, and resolveAction
                                    // runs on that other object with the Use verb. The swap stays
                                    // in the fields. Example: "use K on D", with K of that kind,
                                    // becomes firstObject D and secondObject K.
                                    if (firstObject.kind() == 3 && firstObject.count() == 1) {
                                        ReplyContent swap = firstObject;
                                        firstObject = secondObject;
                                        secondObject = swap;
                                        reply = resolveAction();
                                    } else if (secondObject.kind() == 3
                                            && secondObject.count() == 1) {
                                        reply = resolveAction();
                                    }

                                    // The single-object fallback runs only if reply is still null.
                                    // Unlike the pair case, a script that is mid-run (started but
                                    // not finished) is answered by the entry's length text when it
                                    // is nonzero; otherwise NoEffectError stays.
                                    if (reply == null && ua1 != null) {
                                        reply = new String[]{game.getMessage(MessageKey.NoEffectError)};
                                        scriptIndex = ua1.offset;
                                        if (scriptIndex != 0) {
                                            script = game.scripts.get(scriptIndex);
                                            if (script == null) {
                                                idle();
                                            } else if (!script.finished && script.started) {
                                                int scriptOffset = ua1.length;
                                                if (scriptOffset != 0) reply = game.getParts(scriptOffset);
                                            } else {
                                                int scriptAction = script.run(game);
                                                reply = game.getParts(script.exitCode);
                                                if (scriptAction != 0) {
                                                    fireEvent(scriptAction);
                                                    reply = null;
                                                }
                                            }
                                        } else {
                                            int scriptOffset = ua1.length;
                                            if (scriptOffset != 0) reply = game.getParts(scriptOffset);
                                        }
                                    }

                                    // Without a fallback entry, this guarantees responses is never
                                    // null; a fallback whose script fired an event leaves it null.
                                    else if (reply == null) {
                                        reply = new String[]{game.getMessage(MessageKey.NoEffectError)};
                                    }
                                }
                                // responses can be null here when a script fired an event;
                                // finishTurn still runs afterwards.
                                responses = reply;
                        }
                    }
                    break;
            }
        } else {
            // A verb that is not known is tried as a direction first. Next it is compared
            // case-insensitively with the hint word and then the look word. Anything else is an
            // invalid command.
            Direction direction = game.parseDirection(verb);

            if (direction != Direction.Unknown) {
                int scriptIndex;
                scriptIndex = 0;
                // Every direction follows the same shape. An exit of 0 or a blocked passage sets
                // message to the visible-exit text and replies with the room's blocked text for
                // that direction, or DirectionBlockedError when that text id is 0. An open exit
                // passes the exit value to fireEvent and returns without finishTurn. Example:
                // northExit 12 with no blocking link fires event 12.
                Actor room = game.actors.get(game.playerKey);
                switch (direction.ordinal()) {
                    case 0:
                        if (room.northExit == 0 || isPassageBlocked(Direction.North)) {
                            message = game.getMessage(MessageKey.VisibleExitNorth);
                            scriptIndex = room.northBlockedMessage;
                            if (scriptIndex != 0) responses = game.getParts(scriptIndex);
                            else responses = new String[]{
                                    game.getMessage(MessageKey.DirectionBlockedError)
                            };
                        } else {
                            scriptIndex = room.northExit;
                            fireEvent(scriptIndex);
                            return;
                        }
                        break;
                    case 1:
                        if (room.southExit == 0 || isPassageBlocked(Direction.South)) {
                            message = game.getMessage(MessageKey.VisibleExitSouth);
                            scriptIndex = room.southBlockedMessage;
                            if (scriptIndex != 0) responses = game.getParts(scriptIndex);
                            else responses = new String[]{
                                    game.getMessage(MessageKey.DirectionBlockedError)
                            };
                        } else {
                            scriptIndex = room.southExit;
                            fireEvent(scriptIndex);
                            return;
                        }
                        break;
                    case 2:
                        if (room.eastExit == 0 || isPassageBlocked(Direction.East)) {
                            message = game.getMessage(MessageKey.VisibleExitEast);
                            scriptIndex = room.eastBlockedMessage;
                            if (scriptIndex != 0) responses = game.getParts(scriptIndex);
                            else responses = new String[]{
                                    game.getMessage(MessageKey.DirectionBlockedError)
                            };
                        } else {
                            scriptIndex = room.eastExit;
                            fireEvent(scriptIndex);
                            return;
                        }
                        break;
                    case 3:
                        if (room.westExit == 0 || isPassageBlocked(Direction.West)) {
                            message = game.getMessage(MessageKey.VisibleExitWest);
                            scriptIndex = room.westBlockedMessage;
                            if (scriptIndex != 0) responses = game.getParts(scriptIndex);
                            else responses = new String[]{
                                    game.getMessage(MessageKey.DirectionBlockedError)
                            };
                        } else {
                            scriptIndex = room.westExit;
                            fireEvent(scriptIndex);
                            return;
                        }
                        break;
                    case 4:
                        if (room.upExit == 0 || isPassageBlocked(Direction.Up)) {
                            message = game.getMessage(MessageKey.VisibleExitUp);
                            scriptIndex = room.upBlockedMessage;
                            if (scriptIndex != 0) responses = game.getParts(scriptIndex);
                            else responses = new String[]{
                                    game.getMessage(MessageKey.DirectionBlockedError)
                            };
                        } else {
                            scriptIndex = room.upExit;
                            fireEvent(scriptIndex);
                            return;
                        }
                        break;
                    case 5:
                        if (room.downExit == 0 || isPassageBlocked(Direction.Down)) {
                            message = game.getMessage(MessageKey.VisibleExitDown);
                            scriptIndex = room.downBlockedMessage;
                            if (scriptIndex != 0) responses = game.getParts(scriptIndex);
                            else responses = new String[]{
                                    game.getMessage(MessageKey.DirectionBlockedError)
                            };
                        } else {
                            scriptIndex = room.downExit;
                            fireEvent(scriptIndex);
                            return;
                        }
                        break;
                    // A direction ordinal above 5 returns without setting responses and without
                    // finishTurn.
                    default:
                        return;
                }
            } else if (verb.equalsIgnoreCase(game.getMessage(MessageKey.SingleWordHint))) {
                String hint = "";
                // In expert mode a fixed message replaces the hint search.
                if (host.expertMode) {
                    hint = game.getMessage(MessageKey.ExpertModeMessage);
                } else {
                    // Collects every nounCache entry whose condition holds now, testing its left
                    // token by kind. Ordinal 1 compares a script's started state with selected.
                    // Ordinal 4 checks that an item's location differs from to, and 3 that it
                    // equals column. Ordinal 2 compares an actor's seen flag with flag. A missing
                    // script, item or actor makes the test false.
                    List<ChoiceNode> verbCache = new ArrayList<ChoiceNode>();
                    for (int i = 0; i < game.nounCache.size(); i++) {
                        int item = game.nounCache.keyAt(i);
                        ChoiceNode va = game.nounCache.get(item);
                        boolean match = false;
                        boolean closeEnough = false;
                        switch (EnumCodes.ordinal(va.left.kind())) {
                            case 1:
                                ChoiceToken vai = (ChoiceToken) va.left;
                                ScriptBlock script = game.scripts.get(vai.choice);
                                if (script == null) {
                                    match = false;
                                } else {
                                    match = script.started == vai.selected;
                                }
                                break;
                            case 4:
                                IndexToken vai4 = (IndexToken) va.left;
                                ListingState key = game.items.get(vai4.from);
                                if (key == null) {
                                    match = false;
                                } else {
                                    match = key.getFirst() != vai4.to;
                                }
                                break;
                            case 3:
                                PositionToken vai3 = (PositionToken) va.left;
                                ListingState key2 = game.items.get(vai3.row);
                                if (key2 == null) {
                                    match = false;
                                } else {
                                    match = key2.getFirst() == vai3.column;
                                }
                                break;
                            case 2:
                                FlagToken vai2 = (FlagToken) va.left;
                                Actor room = game.actors.get(vai2.count);
                                if (room == null) {
                                    match = false;
                                } else {
                                    match = room.seen == vai2.flag;
                                }
                                break;
                        }
                        // The right token is tested only when rightValue is not 1, and right kind
                        // ordinal 0 counts as true. Otherwise closeEnough stays false.
                        if (va.rightValue != 1) {
                            switch (EnumCodes.ordinal(va.right.kind())) {
                                case 0:
                                    closeEnough = true;
                                    break;
                                case 1:
                                    ChoiceToken vai = (ChoiceToken) va.right;
                                    ScriptBlock script = game.scripts.get(vai.choice);
                                    if (script == null) {
                                        closeEnough = false;
                                    } else {
                                        closeEnough = script.started == vai.selected;
                                    }
                                    break;
                                case 4:
                                    IndexToken vai3 = (IndexToken) va.right;
                                    ListingState key = game.items.get(vai3.from);
                                    if (key == null) {
                                        closeEnough = false;
                                    } else {
                                        closeEnough = key.getFirst() != vai3.to;
                                    }
                                    break;
                                case 3:
                                    PositionToken vai4 = (PositionToken) va.right;
                                    ListingState key2 = game.items.get(vai4.row);
                                    if (key2 == null) {
                                        closeEnough = false;
                                    } else {
                                        closeEnough = key2.getFirst() == vai4.column;
                                    }
                                    break;
                                case 2:
                                    FlagToken vai2 = (FlagToken) va.right;
                                    Actor room = game.actors.get(vai2.count);
                                    if (room == null) {
                                        closeEnough = false;
                                    } else {
                                        closeEnough = room.seen == vai2.flag;
                                    }
                                    break;
                            }
                        }
                        boolean keyToken = false;
                        // The rightValue ordinal combines the two tests: 0 uses the left test
                        // alone, 1 needs both, 2 needs either. Any other ordinal leaves the entry
                        // out.
                        switch (EnumCodes.ordinal(va.rightValue)) {
                            case 0:
                                keyToken = match;
                                break;
                            case 1:
                                keyToken = match && closeEnough;
                                break;
                            case 2:
                                keyToken = match || closeEnough;
                                break;
                        }
                        if (keyToken) verbCache.add(va);
                    }
                    // Hints rotate through the candidates. Say their leftValues are 2, 5 and 7 in
                    // list order and hintIndex is 5: the hint for 7 is shown and hintIndex becomes
                    // 7. On the next call no value exceeds 7, so it wraps to the first candidate,
                    // 2. Only the first part of each hint text is used.
                    switch (verbCache.size()) {
                        case 0:
                            // No candidate gives NoHintAvailable and leaves hintIndex as it was.
                            hint = game.getMessage(MessageKey.NoHintAvailable);
                            break;
                        case 1:
                            hint = game.getParts(verbCache.get(0).weight)[0];
                            hintIndex = verbCache.get(0).leftValue;
                            break;
                        default:
                            ChoiceNode hva = null;
                            for (ChoiceNode va : verbCache) {
                                if (va.leftValue > hintIndex) {
                                    hva = va;
                                    break;
                                }
                            }
                            if (hva != null) {
                                hint = game.getParts(hva.weight)[0];
                                hintIndex = hva.leftValue;
                            } else {
                                hint = game.getParts(verbCache.get(0).weight)[0];
                                hintIndex = verbCache.get(0).leftValue;
                            }
                    }
                }
                // message shows the hint word in its stored form rather than as the player typed
                // it.
                message = game.getMessage(MessageKey.SingleWordHint);
                responses = new String[]{hint};
            } else if (verb.equalsIgnoreCase(game.getMessage(MessageKey.SingleWordLook))) {
                // Look passes the player's location to fireEvent and returns without finishTurn.
                fireEvent(game.playerKey);
                return;
            } else {
                // message is rebuilt from the unknown verb, and %V in the error text is replaced
                // with that verb as typed.
                updateMessage();
                responses = new String[]{game.getMessage(MessageKey.InvalidCommandError).replace("%V", verb)};
            }
        }
        // Every path that does not return early ends here. The runner is called only when a
        // listener is set.
        finishTurn();
    }

    /** Replaces the join word in {@link #message} and fires the runner. */
    public final synchronized void finishTurn() {
        if (listener != null) {
            String joiner = game.getMessage(MessageKey.CommandOnJoinerFull);
            String onWord = game.getMessage(MessageKey.SingleWordOn);
            message = message.replace(joiner, onWord);
            listener.run();
            this.reset();
        }
    }

    /**
     * Does nothing. It is called where a script index has no script in game.scripts, so the
     * caller's reply stands.
     */
    public final synchronized void idle() {
    }

    /** Clears the current output and passes the event code to the runner. */
    public final synchronized void fireEvent(int eventCode) {
        if (listener != null) {
            responses = null;
            message = "";
            listener.state.enterRoom(eventCode);
        }
    }
}
