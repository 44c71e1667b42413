/*
 * Loads a text adventure world from a byte array into a WorldState, overlays saved progress on it,
 * and drives play by moving the player, narrating rooms and turning typed lines into parser
 * commands. startWorld must run first: it keeps the world bytes and string table, creates the text
 * log, calls loadWorld to build every table into a new state, and then builds a CommandResolver
 * over that state. enterRoom runs the room's script, moves the player and notifies listeners, then
 * calls describeRoom to write the narration and refreshDisplay to update the host activity.
 * restoreState and reloadWorld both rebuild from the stored bytes before narrating again, and the
 * listener field is read under this object's monitor. The remaining getters build button, list and
 * map data from the current room.
 */
package adventure.command;

import android.graphics.Point;
import android.util.SparseArray;

import androidx.activity.GameCodes;

import com.zendevel.theforgottennightmare.MainGameActivity;

import app.joystick.TextStackView;

import audio.RoomQuote;
import d.WorldReader;
import util.EnumCodes;
import util.ButtonFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one loaded world and the parser over it; apart from the constructor, refreshDisplay and
 * notifyListener, every method reads state and so assumes startWorld has run.
 */
public final class WorldController {
    /**
     * Created once and handed to each new CommandResolver, so every parser built over this
     * object's lifetime shares the same lock.
     */
    public final ToggleState syncLock;
    /**
     * The single CommandRunner installed as listener on each new parser; textOutput gets its own
     * separate CommandRunner in startWorld.
     */
    public final CommandRunner uiCallback;
    /**
     * Replaced by startWorld, reloadWorld and a successful restoreState, each time over the newly
     * loaded state.
     */
    public CommandResolver parser;
    /**
     * Host screen, cast to MainGameActivity wherever it is used; enterRoom, processCommand,
     * refreshDisplay and notifyListener all read it while holding this object's monitor.
     */
    public GameListener listener = null;
    /**
     * Null until loadWorld first runs; each load replaces it with a new WorldState, so any
     * reference to an older one no longer reflects play.
     */
    public WorldState state = null;
    /**
     * Kept after startWorld so loadWorld, restoreState and reloadWorld can rebuild the world from
     * the same bytes.
     */
    public byte[] worldData;
    /**
     * Maps string references found in worldData to text; a reference of 0 is never looked up and
     * gives null or an empty string instead.
     */
    public SparseArray stringTable;
    public MessageLog textOutput;
    /**
     * Selects the branch in processCommand: true parses the typed line, false releases held-back
     * story text.
     */
    public boolean ready;
    /**
     * Set by describeRoom: true when the first-visit text was shown, false when the revisit text
     * was.
     */
    public boolean showingAll = true;

    /**
     * Only the lock and the shared callback exist after construction; state, parser and textOutput
     * stay null until startWorld.
     */
    public WorldController() {
        this.syncLock = new ToggleState();
        this.uiCallback = new CommandRunner(this);
    }

    /**
     * destinationRoom must be a loaded actor key, since its actor is used without a null check.
     * The room's script runs before playerKey changes, so the script still sees the room being
     * left; the move, vehicle carry, listener events, control reset and narration all follow it.
     */
    public final void enterRoom(int destinationRoom) {
        Actor destination = (Actor)this.state.actors.get(destinationRoom);
        // The first-visit script runs once; otherwise the repeat script runs
        int scriptKey = destination.firstScript;
        // The assignment inside the condition only runs when the first test fails, so an unseen
        // room keeps firstScript. Example: firstScript 12, repeatScript 7: unseen runs 12, seen
        // runs 7; with both 0 nothing runs. seen is set later, by describeRoom.
        if ((scriptKey != 0 && !destination.seen) ||
            (scriptKey = destination.repeatScript) != 0) {
            ScriptBlock script = (ScriptBlock)this.state.scripts.
                get(scriptKey);
            script.run(this.state);
        }
        // programCounter and the local both take the room being left before playerKey is
        // overwritten.
        int previousRoom = this.state.programCounter = this.state.playerKey;
        this.state.playerKey = destinationRoom;
        Actor sourceRoom = (Actor)this.state.actors.get(previousRoom);
        // A previous key with no actor gives null and skips the vehicle carry.
        if (sourceRoom != null) {
            // When both rooms are vehicles, every item whose first location is the room being left
            // gets the destination added through add.
            if (destination.vehicle && sourceRoom.vehicle) {
                for (int i = 0; i < this.state.items.size(); i++) {
                    ListingState item =
                        (ListingState)this.state.items.get(this.state.items.keyAt(i));
                    if (item.getFirst() == this.state.programCounter) {
                        item.add(destinationRoom);
                    }
                }
            }
        }
        // Each listener gets event 1 with the new room; loadWorld stores listeners under keys 0 to
        // n-1, so get(i) reaches every one.
        for (int i = 0; i < this.state.listeners.size();i++)
        {
            ((Listener)this.state.listeners.get(i)).onEvent(1,this.state.playerKey);
        }
        // turn holds the value loadWorld read as nextSequence; arriving in that room resets the
        // host's controls.
        if(state.playerKey == state.turn)
        {

            synchronized ( this )
            {
                if ( this.listener != null )
                {
                    ((MainGameActivity) this.listener).resetControls();
                }
            }
        }
        parser.idle();
        describeRoom();

        notifyListener();
        refreshDisplay();
    }

    @SuppressWarnings("unchecked")
    public final void describeRoom() {
        Actor location = (Actor)this.state.actors.get(this.state.playerKey);
        String[] description;
        // A room already marked seen gets its revisit text; otherwise the first-visit text is used
        // and the room is marked seen here, which is what later switches enterRoom to the repeat
        // script.
        if (location.seen) {
            this.showingAll = false;
            description = this.state.getParts(location.seenKey);
        } else {
            this.showingAll = true;
            description = this.state.getParts(location.firstKey);
            location.seen = true;
        }

        // Items at the player's room come first, then containers there that are not hidden;
        // getVisibleObjectNames uses the opposite order.
        ArrayList visibleThings = new ArrayList();
        for (int i = 0; i < this.state.items.size(); i++) {
            if (((ListingState)this.state.items.valueAt(i)).isAt(this.state.playerKey)) {
                visibleThings.add(this.state.items.valueAt(i));
            }
        }
        for (int i = 0; i < this.state.containers.size(); i++) {
            Room room = (Room)this.state.containers.valueAt(i);
            if (room.isAt(this.state.playerKey) && !room.hidden) {
                visibleThings.add(room);
            }
        }
        String visibleChecks = this.state.getMessage(MessageKey.YouSeePrefix)
            .replace("%I", visibleThings.size() != 0 ? this.state.listItems(visibleThings)
                     : " " + this.state.getMessage(MessageKey.NothingOfInterest));

        ArrayList doors = this.state.getDoors(false);
        String visibleLocked;
        if (doors.size() != 0) {
            String doorsTemplate = this.state.getMessage(MessageKey.VisibleDoorsMessage);
            StringBuilder doorBuilder = new StringBuilder();
            for (int i = 0; i < doors.size(); i++) {
                DirectedAmount door = (DirectedAmount)doors.get(i);
                String doorText = this.state.getMessage(MessageKey.VisibleClosedDoor);
                // Levels 1 and 5 count as open and every other level as closed, the same pairing
                // getDoorLabels uses for the open word.
                if (door.level == 1 || door.level == 5) {
                    doorText = this.state.getMessage(MessageKey.VisibleOpenDoor);
                }
                String part = doorText.replace("%D", this.state.getDoorDescription(door.direction));
                // Separators for doors A, B, C: i=0 gives "A"; i=1 adds "," and " B"; i=2 adds "
                // and" and " C", giving "A, B and C". With two doors no comma is added: "A and B".
                if (i < doors.size() - 1 && i > 0) {
                    doorBuilder.append(",");
                }
                if (i == doors.size() - 1 && i > 0) {
                    doorBuilder.append(" ");
                    doorBuilder.append(this.state.getMessage(MessageKey.SingleWordAnd));
                }
                if (i != 0) {
                    doorBuilder.append(" ");
                }
                doorBuilder.append(part);
            }
            visibleLocked = doorsTemplate.replace("%S", doorBuilder);
        } else {
            visibleLocked = "";
        }

        String exitsTemplate = this.state.getMessage(MessageKey.VisibleExitsMessage);
        // Exit order follows the HashMap's iteration rather than compass order.
        HashMap exits = this.state.getExits();
        ArrayList directions = new ArrayList();
        for (Object entry : exits.entrySet()) {
            directions.add((Direction)((Map.Entry)entry).getKey());
        }
        StringBuilder exitBuilder = new StringBuilder();
        String visibleExits;
        if (directions.size() == 0) {
            visibleExits = exitsTemplate.replace("%E", this.state.getMessage(MessageKey.SingleWordNone));
        } else {
            // Unlike the door list, every exit name gets a leading space, including the first:
            // three exits build " north, south and east" before %E is replaced.
            for (int i = 0; i < directions.size(); i++) {
                if (i < directions.size() - 1 && i > 0) {
                    exitBuilder.append(",");
                }
                if (i == directions.size() - 1 && i > 0) {
                    exitBuilder.append(" ");
                    exitBuilder.append(this.state.getMessage(MessageKey.SingleWordAnd));
                }
                exitBuilder.append(" ");
                String exitName;
                // Ordinals 0 to 5 select north, south, east, west, up and down in that order.
                switch (((Direction)directions.get(i)).ordinal()) {
                    case 0:
                        exitName = this.state.getMessage(MessageKey.VisibleExitNorth);
                        break;
                    case 1:
                        exitName = this.state.getMessage(MessageKey.VisibleExitSouth);
                        break;
                    case 2:
                        exitName = this.state.getMessage(MessageKey.VisibleExitEast);
                        break;
                    case 3:
                        exitName = this.state.getMessage(MessageKey.VisibleExitWest);
                        break;
                    case 4:
                        exitName = this.state.getMessage(MessageKey.VisibleExitUp);
                        break;
                    case 5:
                        exitName = this.state.getMessage(MessageKey.VisibleExitDown);
                        break;
                    default:
                        exitName = null;
                        break;
                }
                exitBuilder.append(exitName);
            }
            visibleExits = exitsTemplate.replace("%E", exitBuilder);
        }

        Actor room = (Actor)this.state.actors.get(this.state.playerKey);
        String visibleActors;
        // The vehicle exit line appears only when the room is a vehicle and its vehicleExit flag
        // is set; %V takes the vehicle's name.
        if (room.vehicle && room.vehicleExit) {
            visibleActors = this.state.getMessage(MessageKey.ExitVehicleMessage).replace("%V", room.vehicleName);
        } else {
            visibleActors = "";
        }

        // pending is set before any line is logged; the checks below then call flush exactly once,
        // right after whichever part is logged last.
        this.textOutput.pending = true;
        for(String line : description) {
            this.textOutput.log(line, 2);
        }

        // With all four extra parts empty, the flush follows the description lines directly.
        if (visibleChecks.equals("") && visibleLocked.equals("") &&
            visibleExits.equals("") && visibleActors.equals("")) {
            this.textOutput.flush();
        }

        // Example: checks and exits non-empty, doors and vehicle line empty: checks log without
        // flushing, doors are skipped, exits log and then flush because the vehicle line is empty.
        if (! visibleChecks.equals("") ) {
            this.textOutput.log(visibleChecks, 3);

            if (visibleLocked.equals("") && visibleExits.equals("") &&
                visibleActors.equals("")) {
                this.textOutput.flush();
            }
        }

        if (! visibleLocked.equals("") ) {
            this.textOutput.log(visibleLocked, 4);

            if (visibleExits.equals("") && visibleActors.equals("")) {
                this.textOutput.flush();
            }
        }

        if (! visibleExits.equals("") ) {
            this.textOutput.log(visibleExits, 5);

            if (visibleActors.equals("")) {
                this.textOutput.flush();
            }
        }

        if (! visibleActors.equals("") ) {
            this.textOutput.log(visibleActors, 6);
            this.textOutput.flush();
        }
    }

    /**
     * Lists the region of every seen room on the player's map level, one entry per room. With
     * playerKey 0 the list is always empty.
     */
    public final ArrayList getRoomsInRegion() {
        ArrayList regions = new ArrayList();
        Region currentRegion = null;
        // A playerKey of 0 leaves currentRegion null, which makes the filter below reject every
        // actor.
        if (this.state.playerKey != 0) {
            Actor actor = (Actor)this.state.actors.get(this.state.playerKey);
            currentRegion = actor.region;
        }
        // Actors are visited in ascending key order; only region levels are compared, so seen
        // rooms from other regions on the same level are listed, and the current room itself is
        // included once it is seen.
        for(int i = 0; i < this.state.actors.size(); i++) {
            Actor sub = (Actor)this.state.actors.
                get(this.state.actors.keyAt(i));
            if (currentRegion != null &&
                currentRegion.level == sub.region.level &&
                sub.seen)
                {

                    regions.add(sub.region);

                } // end if
        } // end for

        return regions;
    }

    /**
     * Returns the room's quote, or null when the room has no quote key. The author is looked up
     * only when a quote text exists.
     */
    public final RoomQuote getQuote() {
        String text = null;
        String author = null;

        Actor room = (Actor)this.state.actors.get(this.state.playerKey);

        // quoteKey 0 means no quote; an author key of 0 leaves author null while the quote is
        // still returned.
        if (room.quoteKey != 0) {
            // Only the first part of each stored text is used as the quote text.
            text = this.state.getParts(room.quoteKey)[0];

            if (room.quoteAuthorKey != 0) {
                author = this.state.getParts(room.quoteAuthorKey)[0];
            }
        }
        // quoteSplit is passed through unchanged as loadWorld read it for the room.
        return (text != null) ?
            new RoomQuote(text, room.quoteSplit, author) : null;
    }

    /**
     * Collects names of items whose first location is 9998, in ascending item key order; getFirst
     * compares only the first location an item holds.
     */
    public final ArrayList<String> getPortableItemNames() {
        ArrayList names = new ArrayList();
        for (int i = 0; i < this.state.items.size(); i++) {
            ListingState item = (ListingState)this.state.items.valueAt(i);
            // items held at location 9998
            if (item.getFirst() == 9998) {
                names.add(item.text);
            }
        }
        return names;
    }

    /**
     * Returns the map point stored for the player's map level, or (0, 0) when none was loaded for
     * it.
     */
    public final Point getRoomPosition() {
        Region currentRegion = null;
        if (this.state.playerKey != 0) {
            Actor actor = (Actor)this.state.actors.get(this.state.playerKey);
            currentRegion = actor.region;
        }
        // state.pending holds the points read into callbacksByKey by loadWorld, keyed by map
        // level.
        Point roomLocation = currentRegion == null ? null : (Point)this.state.pending.get(currentRegion.level);
        // When a point was loaded, the stored instance itself is returned, so changing it changes
        // the map data; the fallback is a fresh (0, 0) on each call.
        return (roomLocation == null ? new Point(0, 0) : roomLocation);
    }

    @SuppressWarnings("unchecked")
    public final ArrayList<String> getDoorLabels() {
        ArrayList labels = new ArrayList();
        for (DirectedAmount door : (ArrayList<DirectedAmount>)this.state.getDoors(false)) {
            String template = this.state.getMessage(MessageKey.DoorButtonText);
            String doorName = this.state.getDoorDescription(door.direction);
            int status = door.level;
            String statusText = null;
            // Door status codes start at 1; 0 is not a valid status
            if (status == 0) {
                throw new NullPointerException();
            }
            // Levels 1 and 5 both give the open word, 2 closed, 3 locked and 4 stuck.
            switch (status) {
                case 1:
                case 5:
                    statusText = this.state.getMessage(MessageKey.SingleWordOpen);
                    break;
                case 2:
                    statusText = this.state.getMessage(MessageKey.SingleWordClosed);
                    break;
                case 3:
                    statusText = this.state.getMessage(MessageKey.SingleWordLocked);
                    break;
                case 4:
                    statusText = this.state.getMessage(MessageKey.SingleWordStuck);
                    break;
            }
            labels.add(template.replace("%D", doorName).replace("%S", statusText));
        }
        return labels;
    }

    /**
     * Names of non-hidden containers and then items at the player's room, each group in ascending
     * key order.
     */
    public final ArrayList<String> getVisibleObjectNames() {
        ArrayList names = new ArrayList();
        for (int i = 0; i < this.state.containers.size(); i++) {
            Room room = (Room)this.state.containers.valueAt(i);
            if (!room.hidden && room.isAt(this.state.playerKey)) {
                names.add(room.text);
            }
        }
        for (int i = 0; i < this.state.items.size(); i++) {
            ListingState item = (ListingState)this.state.items.valueAt(i);
            if (item.isAt(this.state.playerKey)) {
                names.add(item.text);
            }
        }
        return names;
    }

    /**
     * Splits the typed line into words and fills the parser's verb, objects and message. A partial
     * command is left as a prompt rather than run. When not ready, it releases the story text held
     * back behind a quote instead, as a tap on it does.
     */
    public final void processCommand(String entered) {
        if (this.ready) {
            this.parser.idle();

            // Trimming first keeps leading and trailing spaces from producing empty words; inner
            // double spaces still do, since split on a single space does not merge runs: "take
            // lamp" gives ["take", "", "lamp"].
            String message = entered.trim();
            String[] words = message.split(" ");
            if(words.length != 0)
            {
                this.parser.verb = words[0];
                if (words.length == 1) {
                    // A lone known verb is held as a prompt: message becomes the verb plus a space
                    // and processCommand is not called. An unknown lone word falls through to
                    // processCommand with no objects set.
                    if (this.parser.matchVerb(words[0]))
                        {
                            this.parser.message = this.parser.verb + " ";
                            return;
                        }
                } else {
                    WorldState parserState = this.parser.game;
                    VerbType verbType = parserState.parseVerb(words[0]);

                    // Use commands take the form verb, object, optional adjective, "on", indirect
                    // object, optional adjective; each incomplete form below returns early as a
                    // prompt or an error.
                    if (verbType == VerbType.Use) {
                        // Lowest position of the word "on" after the verb
                        int onIndex = 0;
                        // Scanning from the end down to index 1 and overwriting on each match
                        // leaves the lowest "on". Examples: "use key on door" gives 2, "use on
                        // door" gives 1, "use key" gives 0.
                        for(int i = words.length - 1; i > 0; i--) {
                            if (words[i].equalsIgnoreCase("on"))
                                {
                                    onIndex = i;
                                }
                        }

                        // An "on" right after the verb means the first object is missing: an error
                        // reply is set and the turn ends at once without resolving anything.
                        if (onIndex == 1) {
                            this.parser.responses = new String[] {
                                parserState.getMessage(MessageKey.UseMissingObjectError)
                            };
                            this.parser.message = message;
                            this.parser.finishTurn();
                            return;
                        }

                        // Trace for "use rusty key on old door": onIndex 3, object "rusty",
                        // adjective "key", indirect "old", secondAdj "door". For "use key on
                        // door", onIndex 2 is not above 2, so adjective stays empty.
                        String object = words[1];
                        String adjective = onIndex > 2 ? words[2] : "";
                        String indirect = "";
                        String secondAdj = "";
                        if (onIndex > 0 && onIndex < words.length - 1) {
                            indirect = words[onIndex + 1];
                            if (onIndex + 2 < words.length) {
                                secondAdj = words[onIndex + 2];
                            }
                        }

                        this.parser.firstObject = this.parser.resolveMatch(object, adjective);
                        // Without "on", the first object is resolved but the command is held as a
                        // prompt, the joiner message appended to the typed text.
                        if (onIndex == 0) {
                            this.parser.message = message.trim() + parserState.
                                getMessage(MessageKey.CommandOnJoinerFull);
                            return;
                        }

                        // "use key on" with nothing after it is also held as a prompt, ending in a
                        // space so the player can type the rest.
                        if (onIndex + 1 == words.length) {
                            this.parser.message = message.trim();
                            this.parser.message = this.parser.message + " ";
                            return;
                        }

                        this.parser.secondObject = this.parser.resolveMatch(indirect, secondAdj);
                        this.parser.updateMessage();
                    } else if (this.parser.matchVerb(this.parser.verb = words[0])) {
                        this.parser.firstObject = this.parser.resolveMatch(words[1], (words.length > 2) ? words[2] : "");
                        this.parser.updateMessage();
                    }
                }
                // Reached by full Use commands, by other verbs whether or not they matched, and by
                // unknown single words.
                this.parser.processCommand();
            }
        } else {
            // Takes the same monitor that refreshDisplay and notifyListener hold, so listener is
            // read consistently with them.
            synchronized (this) {
                if (this.listener != null) {
                    MainGameActivity host = (MainGameActivity)this.listener;

                    // Action code 8 is checked first; the held-back text is released only when it
                    // is not blocked.
                    if (!ButtonFactory.getBoolean(host, 8, false))
                        TextStackView.flushPending(host.topControls.textStack);
                }
            }
        }
    }

    /**
     * Rebuilds the world with loadWorld, then overlays saved progress from data. Returns true only
     * when the checksum matches and the item, container, actor, script and door counts all equal
     * the loaded tables. data must not be null. On false, state is left as the freshly loaded
     * world and nothing is narrated.
     */
    public final boolean restoreState(byte[] data) {
        loadWorld();
        WorldState world = this.state;
        boolean restored = false;
        try {
            long val = 0L;
            // Sums every byte except the last four as signed values, so a byte 0xF0 adds -16. Data
            // shorter than four bytes skips the loop and then fails the index read below, which
            // the catch turns into false.
            for (int i = 0; i < data.length - 4; i++) {
                val += (long)data[i];
            }
            byte[] checksum = ByteCodec.toBytes(val);

            // The last four bytes of data must equal bytes 4 to 7 of ByteCodec's encoding of the
            // sum.
            if (checksum[4] == data[data.length - 4] &&
                checksum[5] == data[data.length - 3] &&
                checksum[6] == data[data.length - 2] &&
                checksum[7] == data[data.length - 1])
                {
                // The reader starts at offset 0; the saved fields come first and the four checksum
                // bytes follow them.
                WorldReader reader = new WorldReader(data);

                int hasTimers;
                int version = reader.readInt();
                // A leading 0 is a marker: a flag byte follows, nonzero meaning listener states
                // were saved, and then the real first int. Any other leading int is itself the
                // player key and no listener section is read.
                if (version == 0)
                    {
                        hasTimers = reader.readByte();

                        version = reader.readInt();
                    }
                else {
                    hasTimers = 0;
                }

                world.playerKey = version;
                world.programCounter = reader.readInt();
                // Each section begins with a count that must equal the loaded table's size; a
                // mismatch stops reading and leaves restored false. Values are applied in
                // ascending key order, so the saved data must follow that same order.
                if (reader.readInt() == world.items.size()) {
                    for (int i = 0; i < world.items.size(); i++) {
                        ListingState item = (ListingState)world.items.
                            get(world.items.keyAt(i));
                        // Each item receives one saved location through add, as loadWorld does
                        // with its starting location.
                        item.add(reader.readInt());
                    }

                    if (reader.readInt() == world.containers.size()) {
                        for (int i = 0; i < world.containers.size(); i++) {
                            Room cont =
                                (Room)world.containers.
                                get(world.containers.keyAt(i));
                            ArrayList objects = new ArrayList();
                            // choices is emptied first, so a container saved with zero objects
                            // ends with an empty list.
                            cont.choices = new ArrayList();

                            int objCount = reader.readByte();
                            if (objCount != 0) {
                                for (int j = 0; j < objCount; j++)
                                    {
                                        objects.add(Integer.valueOf(reader.readInt()));
                                    }

                                cont.choices = objects;
                            }
                        }

                        if (reader.readInt() == world.actors.size()) {
                            for (int i = 0; i < world.actors.size(); i++) {
                                Actor actor = (Actor)world.
                                    actors.get(world.actors.keyAt(i));

                                // The first byte restores seen; the six ints that follow overwrite
                                // the exits north to down in that order.
                                actor.seen = reader.readByte() != 0;
                                actor.northExit = reader.readInt();
                                actor.southExit = reader.readInt();
                                actor.eastExit = reader.readInt();
                                actor.westExit = reader.readInt();
                                actor.upExit = reader.readInt();
                                actor.downExit = reader.readInt();
                            }

                            // Unlike the other counts, the script count is stored as a single
                            // byte.
                            if (reader.readByte() == world.scripts.size()) {
                                for (int i = 0; i < world.scripts.size(); i++) {
                                    ScriptBlock script =
                                        (ScriptBlock)world.
                                        scripts.get(world.scripts.keyAt(i));

                                    script.started = reader.readByte() != 0;

                                }

                                if (reader.readInt() == world.links.size()) {
                                    for (int i = 0; i < world.links.size(); i++) {
                                        GameState door =
                                            world.
                                            links.get(world.links.keyAt(i));
                                        // Door levels pass through the same byte-to-level mapping
                                        // loadWorld uses.
                                        door.level = ButtonFactory.doorLevel(reader.
                                                                     readByte());
                                    }

                                    // A listener count mismatch only skips this section; restored
                                    // is still set to true.
                                    if (hasTimers != 0 &&
                                        reader.readInt() == world.listeners.size()) {
                                        for (int i = 0; i < world.listeners.size();i++)
                                        {
                                            ((Listener)world.listeners.get(i)).dimmed = reader.readByte() != 0;
                                        }
                                    }
                                    restored = true;
                                }
                            }
                        }
                    } // if (count != this.state.containers.size())
                } // if (count != this.state.items.size())
            }
        } catch (IndexOutOfBoundsException e) {
            // Truncated or malformed save data is treated as not restored
        }

        // Only on success is a new parser built over the restored state and the room narrated;
        // enterRoom's scripts and listener events are not run.
        if (restored) {
            this.parser =
                new CommandResolver(this.state, this.syncLock);
            this.parser.idle();
            this.parser.listener = this.uiCallback;

            describeRoom();
            refreshDisplay();
        }

        return restored;
    }

    @SuppressWarnings("unchecked")
    public final void loadWorld() {
        LookupTables tables = new LookupTables();
        byte[] data = this.worldData;
        SparseArray strings = this.stringTable;
        tables.resetTables();
        WorldReader reader = new WorldReader(data);
        // Same header as save data: a leading 0 is followed by one flag byte, skipped here; any
        // other leading int is consumed and not used.
        if (reader.readInt() == 0) {
            reader.readByte();
        }
        int count = reader.readInt();
        for (int i = 0; i < count; i++) {
            int key = reader.readInt();
            int valueKey = reader.readInt();
            String value = null;
            // A value key of 0 stores null as the message text instead of looking it up.
            if (valueKey != 0) {
                value = (String)strings.get(valueKey);
            }
            tables.keysByKey.put(key, value);
        }

        // nextId becomes both playerKey and programCounter; nextSequence becomes state.turn, which
        // enterRoom compares against.
        tables.nextId = reader.readInt();
        tables.nextSequence = reader.readInt();

        count = reader.readInt();

        tables.callbacksByKey = new SparseArray();
        // One point per key; state.pending keeps this table, and getRoomPosition looks it up by
        // map level.
        for (int i = 0; i < count; i++) {
            int key = reader.readInt();
            int x = reader.readInt();
            int y = reader.readInt();
            tables.callbacksByKey.append(key, new Point(x, y));
        }

        // Each actor record holds description, quote and split ints, six exits, six blocked-exit
        // messages, two script keys, the fixed flag and reply, vehicle fields, then a region
        // record; actors are keyed by their own id.
        count = reader.readInt();
        for (int i = 0; i < count; i++) {
            Actor actor = new Actor();
            actor.id = reader.readInt();
            actor.firstKey = reader.readInt();
            actor.seenKey = reader.readInt();
            actor.quoteKey = reader.readInt();
            actor.quoteAuthorKey = reader.readInt();
            actor.quoteSplit = reader.readInt();
            actor.northExit = reader.readInt();
            actor.southExit = reader.readInt();
            actor.eastExit = reader.readInt();
            actor.westExit = reader.readInt();
            actor.upExit = reader.readInt();
            actor.downExit = reader.readInt();
            actor.northBlockedMessage = reader.readInt();
            actor.southBlockedMessage = reader.readInt();
            actor.eastBlockedMessage = reader.readInt();
            actor.westBlockedMessage = reader.readInt();
            actor.upBlockedMessage = reader.readInt();
            actor.downBlockedMessage = reader.readInt();
            actor.firstScript = reader.readInt();
            actor.repeatScript = reader.readInt();
            actor.fixed = reader.readBoolean();
            actor.fixedReply = reader.readInt();
            actor.vehicle = reader.readBoolean();
            int vehicleNameReference = reader.readInt();
            // A reference of 0 leaves the vehicle name empty rather than null, since describeRoom
            // passes it to replace.
            actor.vehicleName = "";
            if (vehicleNameReference != 0) {
                actor.vehicleName = (String)strings.get(vehicleNameReference);
            }
            actor.vehicleExit = reader.readBoolean();

            // The region tag (map level) is the current byte; nextIndex moves past it, and the
            // region centre is read next.
            short regionTag = (short)(byte)(((byte[])reader.buffer)[reader.nextIndex()] & 0xff);
            // After the tag come the region's id and layer, an area rectangle, a name reference
            // and a second bounds rectangle, each rectangle as four shorts x1, y1, x2, y2.
            short regionId = reader.readShort();
            short regionLayer = reader.readShort();
            short x1 = reader.readShort();
            short y1 = reader.readShort();
            short x2 = reader.readShort();
            short y2 = reader.readShort();
            Bounds area = new Bounds(x1, y1, x2, y2);
            int nameReference = reader.readInt();
            short bx1 = reader.readShort();
            short by1 = reader.readShort();
            short bx2 = reader.readShort();
            short by2 = reader.readShort();
            Bounds bounds = new Bounds(bx1, by1, bx2, by2);

            String name = null;
            if (nameReference != 0) {
                name = (String)strings.get(nameReference);
            }
            int actorId = actor.id;
            actor.region = new Region(area, regionId, regionLayer, regionTag, actorId, bounds, name);

            tables.verbsByKey.append(actorId, actor);
        } // end for

        count = reader.readInt();
        for (int i = 0; i < count; i++) {
            // Container records: position key, name reference, kind byte, hidden flag, a
            // byte-counted list of contents, then byte-counted verb-to-response and verb-to-script
            // maps.
            Room container = new Room(new ArrayList(), new HashMap(), new HashMap());

            container.position = reader.readInt();
            int nameReference = reader.readInt();
            container.text = nameReference != 0 ? (String)strings.get(nameReference) : "";
            int value = reader.readByte();
            int kind = 0;
            // Maps the byte to one of ten codes; the last matching candidate wins and kind stays 0
            // when none matches. Every enum byte below uses this same lookup pattern.
            for (int candidate : EnumCodes.values(10)) {
                if (value == GameCodes.grammarByte(candidate)) {
                    kind = candidate;
                }
            }
            container.depth = kind;
            container.hidden = reader.readBoolean();

            value = reader.readByte();
            for (int j = 0; j < value; j++)
            {
                container.add(reader.readInt());
            }

            value = reader.readByte();
            HashMap responses = new HashMap();
            for (int j = 0; j < value; j++) {
                VerbType verb = ButtonFactory.verbAt(reader.readByte());
                int id = reader.readInt();
                responses.put(verb, Integer.valueOf(id));
            }
            container.responses = responses;

            value = reader.readByte();
            HashMap scriptIds = new HashMap();
            for (int j = 0; j < value; j++) {
                VerbType verb = ButtonFactory.verbAt(reader.readByte());
                int id = reader.readInt();
                scriptIds.put(verb, Integer.valueOf(id));
            }
            container.scriptIds = scriptIds;

            tables.directionsByKey.append(container.position, container);
        } // end for

        count = reader.readInt();
        for (int i = 0; i < count; i++) {
            // Item records mirror containers but carry a single starting location instead of a
            // hidden flag and contents, followed by drop rules and the isKey flag.
            ListingState item = new ListingState(new HashMap(), new HashMap(), new ArrayList());

            item.position = reader.readInt();
            int nameReference = reader.readInt();
            item.text = nameReference != 0 ? (String)strings.get(nameReference) : "";
            int value = reader.readByte();
            int kind = 0;
            for (int candidate : EnumCodes.values(10)) {
                if (value == GameCodes.grammarByte(candidate))
                    kind = candidate;
            }
            item.depth = kind;
            int loc = reader.readInt();
            item.add(loc);

            value = reader.readByte();
            HashMap responses = new HashMap();
            for (int j = 0; j < value; j++) {
                VerbType verb = ButtonFactory.verbAt(reader.readByte());
                int id = reader.readInt();
                responses.put(verb, Integer.valueOf(id));
            }
            item.responses = responses;

            value = reader.readByte();
            HashMap scriptIds = new HashMap();
            for (int j = 0; j < value; j++) {
                VerbType verb = ButtonFactory.verbAt(reader.readByte());
                int id = reader.readInt();
                scriptIds.put(verb, Integer.valueOf(id));
            }
            item.scriptIds = scriptIds;

            // This flag is read but not used
            reader.readBoolean();
            // noDropAnywhere follows the unused boolean above; dropping that read would shift every
            // later field.
            item.noDropAnywhere = reader.readBoolean();
            item.noDropReply = reader.readInt();

            value = reader.readByte();
            ArrayList children = new ArrayList();
            for (int j = 0; j < value; j++) {
                children.add(Integer.valueOf(reader.readInt()));
            }
            item.noDropRooms = children;

            item.isKey = reader.readBoolean();

            tables.doorsByKey.append(item.position, item);
        }

        count = reader.readInt();
        for (int i = 0; i < count; i++) {
            // GameState records are keyed by pendingCount and become state.links; level is the
            // value restoreState later overwrites from save data.
            GameState game = new GameState();
            game.pendingCount = reader.readInt();
            game.facing = ButtonFactory.directionAt(reader.readByte());
            game.roomIndex = reader.readInt();
            game.previousFacing = ButtonFactory.directionAt(reader.readByte());
            game.itemIndex = reader.readInt();
            game.hasLock = reader.readBoolean();
            game.keyItem = reader.readInt();
            game.level = ButtonFactory.doorLevel(reader.readByte());
            game.visible = reader.readBoolean();
            int turns = reader.readByte();
            int lockSide = 0;
            // lockSide takes one of three codes by the same last-match lookup, defaulting to 0.
            for (int candidate : EnumCodes.values(3)) {
                if (turns == GameCodes.lockSideByte(candidate))
                    lockSide = candidate;
            }
            game.lockSide = lockSide;
            game.hintsUsed = reader.readInt();
            game.moves = reader.readInt();
            game.timer = reader.readInt();
            game.lives = reader.readInt();
            game.keys = reader.readInt();
            game.doorsOpened = reader.readInt();
            game.exits = reader.readInt();
            game.visits = reader.readInt();
            game.steps = reader.readInt();
            game.pauses = reader.readInt();
            game.items = reader.readInt();
            game.rooms = reader.readInt();
            game.flags = reader.readInt();
            game.color = reader.readInt();

            tables.itemsByKey.append(game.pendingCount, game);
        }

        count = reader.readInt();
        for (int i = 0; i < count; i++) {
            // Each ListCursor holds index, length, offset and a byte-counted list of ScoreCounters
            // rules, each rule being two counts, each followed by a step code.
            ListCursor cursor = new ListCursor(new ArrayList());

            cursor.index = reader.readInt();
            cursor.length = reader.readInt();
            cursor.offset = reader.readInt();

            int ruleCount = reader.readByte();
            ArrayList rules = new ArrayList();
            for (int j = 0; j < ruleCount; j++) {
                ScoreCounters rule = new ScoreCounters();

                rule.primaryCount = reader.readInt();
                int value = reader.readByte();
                int primaryStep = 0;
                for (int candidate : EnumCodes.values(5)) {
                    if (value == EnumCodes.ordinal(candidate)) {
                        primaryStep = candidate;
                    }
                }
                rule.primaryStep = primaryStep;
                rule.secondaryCount = reader.readInt();
                value = reader.readByte();
                int secondaryStep = 0;
                for (int candidate : EnumCodes.values(5)) {
                    if (value == EnumCodes.ordinal(candidate)) {
                        secondaryStep = candidate;
                    }
                }
                rule.secondaryStep = secondaryStep;

                rules.add(rule);
            }
            cursor.items = rules;

            tables.roomsByKey.append(cursor.index, cursor);
        }

        count = reader.readInt();
        for (int i = 0; i < count; i++) {
            // Condition records: a leftValue byte that is also the table key, a left operand, an
            // operator code, an optional right operand and a weight.
            ChoiceNode condition = new ChoiceNode(0, 1, 0);

            condition.leftValue = reader.readByte();

            int value = reader.readByte();
            int kind = 0;
            for (int candidate : EnumCodes.values(5)) {
                if (value == EnumCodes.ordinal(candidate)) {
                    kind = candidate;
                }
            }

            // Operand kinds 1 to 4 choose the token type and how many fields follow; any other
            // kind reads nothing more and leaves the operand as constructed.
            switch (EnumCodes.ordinal(kind)) {
            case 1:
                int actualIndex = reader.readInt();
                boolean usePlayer = reader.readBoolean();
                condition.left = new ChoiceToken(actualIndex, usePlayer);
                break;
            case 2:
                int checkId = reader.readInt();
                boolean expected = reader.readBoolean();
                condition.left = new FlagToken(checkId, expected);
                break;

            case 3:
                int leftIndex = reader.readInt();
                int rightIndex = reader.readInt();
                condition.left = new PositionToken(leftIndex, rightIndex);
                break;
            case 4:
                int arrayId = reader.readInt();
                int indexValue = reader.readInt();
                condition.left = new IndexToken(arrayId, indexValue);
            }

            value = reader.readByte();
            int op = 0;
            for (int candidate : EnumCodes.values(3)) {
                if (value == EnumCodes.ordinal(candidate)) {
                    op = candidate;
                }
            }
            condition.rightValue = op;

            // When the operator code is 1 no right operand is stored, so nothing is read for it.
            if (op != 1) {
                value = reader.readByte();
                kind = 0;
                for (int candidate : EnumCodes.values(5)) {
                    if (value == EnumCodes.ordinal(candidate)) {
                        kind = candidate;
                    }
                }

                switch (EnumCodes.ordinal(kind)) {
                case 1:
                    int actualIndex = reader.readInt();
                    boolean usePlayer = reader.readBoolean();
                    condition.right = new ChoiceToken(actualIndex, usePlayer);
                    break;
                case 2:
                    int checkId = reader.readInt();
                    boolean expected = reader.readBoolean();
                    condition.right = new FlagToken(checkId, expected);
                    break;

                case 3:
                    int leftIndex = reader.readInt();
                    int rightIndex = reader.readInt();
                    condition.right = new PositionToken(leftIndex, rightIndex);
                    break;
                case 4:
                    int arrayId = reader.readInt();
                    int indexValue = reader.readInt();
                    condition.right = new IndexToken(arrayId, indexValue);
                }
            }

            condition.weight = reader.readInt();

            // SparseArray.append replaces an existing key, so a later condition with the same
            // leftValue replaces the earlier one.
            tables.messagesByKey.append(condition.leftValue, condition);
        }

        count = reader.readInt();
        for (int i = 0; i < count; i++) {
            // Script records: a kind byte used as the table key, the finished flag, exitCode, then
            // a byte count of operations.
            ScriptBlock script = new ScriptBlock(new ArrayList());

            script.kind = reader.readByte();
            script.finished = reader.readBoolean();
            script.exitCode = reader.readInt();
            int totalOps = reader.readByte();
            for (int j = 0; j < totalOps; j++) {
                int value = reader.readByte();
                int operationKind = 0;
                for (int candidate : EnumCodes.values(12)) {
                    if (value == GameCodes.operationByte(candidate))
                        operationKind = candidate;
                }
                List ops = script.operations;
                // Each operation's payload depends on its kind; Java evaluates constructor
                // arguments left to right, so the first int read fills the first parameter. The
                // default case reads nothing, so later fields only line up when every operation
                // code is one of the twelve handled.
                switch (EnumCodes.ordinal(operationKind)) {
                case 0:
                    ops.add(new CountPair(reader.readInt(), reader.readInt()));
                    break;
                case 1:
                    ops.add(new SingleNumber(reader.readInt()));
                    break;
                case 2:
                    ops.add(new ItemReference(reader.readInt(), reader.readInt()));
                    break;
                case 3:
                    ops.add(new LoopJump(reader.readInt(), reader.readInt()));
                    break;
                case 4:
                    ops.add(new Jump(reader.readInt(), reader.readInt()));
                    break;
                case 5:
                    ops.add(new ObjectPair(reader.readInt(), ButtonFactory.doorLevel(reader.readByte())));
                    break;
                case 6:
                    ops.add(new NumberPair(reader.readInt(), reader.readInt()));
                    break;
                case 7:
                    int sourceExit = reader.readInt();
                    Direction direction = ButtonFactory.directionAt(reader.readByte());
                    int targetExit = reader.readInt();
                    ops.add(new ActorPropertySet(sourceExit, direction, targetExit));
                    break;
                case 8:
                    ops.add(new ItemCheck(reader.readInt(), reader.readInt(), reader.readInt(),
                                       reader.readInt(), reader.readInt(), reader.readInt()));
                    break;
                case 9:
                    ops.add(new BooleanOption(reader.readInt(), reader.readBoolean()));
                    break;
                case 10:
                    ops.add(new SingleTarget(reader.readByte()));
                    break;
                case 11:
                    ops.add(new Branch(reader.readInt(), reader.readInt(), reader.readInt()));
                    break;
                default:
                    break;
                }
            }
            // startPosition begins equal to exitCode as loaded.
            script.startPosition = script.exitCode;

            tables.exitsByKey.append(script.kind, script);
        }

        // Listener records: block key, kind code, variable index, a finished-script value and a
        // repetition count.
        count = reader.readInt();
        for (int i = 0; i < count; i++)
        {
            int blockKey = reader.readInt();
            int value = reader.readByte();
            int kind = 0;
            for (int candidate : EnumCodes.values(3)) {
                if (value == EnumCodes.ordinal(candidate))
                    kind = candidate;
            }
            int variableIndex = reader.readInt();
            int scriptFinished = reader.readInt();
            int repetitions = reader.readInt();

            Listener listener = new Listener(blockKey, kind, variableIndex, scriptFinished, repetitions);

            // Listeners are keyed by their position i rather than blockKey, which keeps keys 0 to
            // n-1 for the index loops in enterRoom and restoreState.
            tables.stringsByKey.append(i, listener);
        }

        // State fields take tables whose names differ from their contents: verbsByKey holds
        // actors, directionsByKey containers, doorsByKey items, itemsByKey GameState records,
        // exitsByKey scripts, stringsByKey listeners and callbacksByKey map points.
        this.state = new WorldState();
        this.state.turn = tables.nextSequence;
        // rooms is the string table object itself, shared with this controller.
        this.state.rooms = this.stringTable;
        this.state.actors = tables.verbsByKey;
        this.state.containers = tables.directionsByKey;
        this.state.items = tables.doorsByKey;
        this.state.links = tables.itemsByKey;
        this.state.scripts = tables.exitsByKey;
        this.state.verbCache = tables.roomsByKey;
        this.state.nounCache = tables.messagesByKey;
        this.state.programCounter = this.state.playerKey = tables.nextId;
        this.state.messages = tables.keysByKey;
        this.state.listeners = tables.stringsByKey;
        this.state.pending = tables.callbacksByKey;
    }

    /**
     * Must run before anything else: loadWorld reads worldData and stringTable, so they are set
     * first, and the parser needs the state loadWorld creates. textOutput is created here and kept
     * across later reloads; no room is narrated here.
     */
    public final void startWorld(byte[] data, SparseArray strings) {
        this.worldData = data;
        this.stringTable = strings;

        this.textOutput = new MessageLog();
        this.textOutput.owner = new CommandRunner(this);

        loadWorld();

        this.parser =
            new CommandResolver(this.state, this.syncLock);
        this.parser.idle();
        this.parser.listener = this.uiCallback;
    }

    /**
     * Discards all progress by rebuilding from the stored world bytes, then narrates the starting
     * room without running its scripts or listener events; startWorld must have run before.
     */
    public final void reloadWorld() {
        loadWorld();

        this.parser =
            new CommandResolver(this.state, this.syncLock);
        this.parser.idle();
        this.parser.listener = this.uiCallback;

        describeRoom();
        refreshDisplay();
    }

    /**
     * Called after each move, reload and successful restore; with no listener it does nothing.
     * Each call raises the host's commandCount by one before showRateMeDialog runs.
     */
    public final synchronized void refreshDisplay()
    {
        if (this.listener != null) {
            MainGameActivity host = (MainGameActivity)this.listener;
            host.topControls.coverWalkthrough();
            host.optionsToggle.setChecked(false);
            host.bottomControls.refreshLayout();

            host.commandCount++;
            host.showRateMeDialog();

            host.trackCommand();
        }
    }

    public final synchronized void notifyListener() {
        GameListener host = this.listener;
        if (host != null) {
            host.getClass();
        }
    }
}
