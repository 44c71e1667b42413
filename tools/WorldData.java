/*
 * WorldData: the sample world "The Lamp at Gullstone Point" and every message text of the game, in
 * readable form, written out in the layout that WorldController.loadWorld and
 * GameResources.loadGameData read (../shared/GAPS.md Part A section 3, with the binding Decisions 5).
 *
 * Run from the repository root (JDK 17, nothing else):   java tools/WorldData.java
 * It writes src/main/assets/Data1.pt1 (the world), Data2.pt1 (text index), Data3.pt1 (texts) and one
 * solid-colour placeholder per room on the map, src/main/res/drawable-nodpi/maploc<id>_pt1.png,
 * sized to the room's image bounds.
 *
 * Data1: u16 = 2-byte little-endian unsigned int, u8 = unsigned byte, bool = one byte 0/1,
 * s16 = 2-byte little-endian signed short. Data2: 4-byte little-endian count N, then N x (4-byte
 * offset, 4-byte length) in bytes into Data3; entry i is text id i+1. Data3: the texts, UTF-16LE.
 * Written as the code itself (1-based): Direction.code, VerbType.code, grammar codes, script operation
 * codes, door levels, lock sides. Written as code-1 (0-based): use-action object kinds, hint token
 * kinds, the hint operator and walkthrough event kinds.
 * In room texts "<" starts a new line; in message texts "$" is a line break.
 *
 * Locations: 9998 carried, 9997 on the key ring, 9999 (in a script) the player's room, 0 nowhere
 * (not found yet, or used up), 10 inside the upturned boat (not a room).
 * Item 1 (matches) is the engine's single instrument: "use matches on X" runs X's own use reply or
 * script when no use pair matches (e.g. "use matches on driftwood"). Item 2 is the key ring: keys
 * taken go onto it, examining it lists them, and using it on a door uses the keys on it.
 * Rooms 1..9, room 1 is the start, room 9 (entered when the lamp is lit) ends the game.
 *
 * Walkthrough, start to end, as typed on the command line:
 *   move driftwood
 *   take key
 *   examine keyring
 *   west
 *   move boat
 *   take matches
 *   take shell
 *   east
 *   north
 *   unlock north door
 *   open north door
 *   north
 *   examine logbook
 *   examine chart
 *   down
 *   take oilcan
 *   climb ladder
 *   east
 *   up
 *   use oilcan on winch
 *   drop shell
 *   up
 *   west
 *   use matches on lamp
 *   use oilcan on lamp
 *   use matches on lamp
 */

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Builds the world and message tables in static lists, then main encodes them. Each text passes
 * through text(), which assigns the next 1-based id, so records store only that id. Rooms, things
 * and doors keep their fields until main calls write. Uses, hints, scripts and steps are encoded
 * to bytes as soon as they are declared.
 */
public class WorldData
{
    // Direction.code
    static final int N = 1, S = 2, E = 3, W = 4, U = 5, D = 6;
    // VerbType.code
    static final int TAKE = 1, DROP = 2, EXAMINE = 3, ENTER = 4, OPEN = 5, CLOSE = 6, USE = 7, LOCK = 8,
        UNLOCK = 9, EXIT = 10, MOVE = 11, CLIMB = 12;
    // Grammar codes: the article WorldState.listItems puts before a name (GrammarA, GrammarAn, ...)
    static final int A = 1, AN = 2, SOME = 3, SEVERAL = 4, BARE = 5, THE = 6, YOUR = 7;
    // Door levels
    static final int OPENED = 1, CLOSED = 2, LOCKED = 3, STUCK_CLOSED = 4, STUCK_OPEN = 5;
    // Lock sides: where the lock works without the key (1 nowhere, 2 from the room side, 3 from the other side)
    static final int KEY_BOTH_SIDES = 1, FREE_ROOM_SIDE = 2, FREE_OTHER_SIDE = 3;
    // Locations
    static final int NOWHERE = 0, IN_BOAT = 10, HERE = 9999, CARRIED = 9998, KEY_RING = 9997;
    // Use-action object kinds (ReplyContent.kind); ANYTHING with ANY_OBJECT is the wildcard
    static final int SCENERY = 2, ITEM = 3, DOOR = 4, ANYTHING = 5, ANY_OBJECT = 9991;
    // Branch targets that are not scripts: go on with the next operation, or stop the script
    static final int CONTINUE = 10000, STOP = 10001;
    // Walkthrough events
    static final int ENTER_ROOM = 1, SCRIPT_RUN = 2, ITEM_TAKEN = 3;
    // Hint operators
    static final int ONLY = 1, AND = 2, OR = 3;

    /**
     * Fills the tables, writes Data1 section by section, then the text index and the text blob,
     * then one map picture per mapped room. A value outside its field's range throws from Bytes
     * before any file is written, because every section is encoded in memory first.
     */
    public static void main(String[] args) throws IOException
    {
        // messages() runs before world(), so the message texts take the lowest text ids and the
        // world's texts follow them; swapping the two calls would renumber every text id.
        messages();
        world();

        Bytes world = new Bytes();
        world.u16(0).u8(1);                          // header: 0, then a version byte
        // The message table is a count, then for each message its code and its text id, taken from
        // the two parallel lists at the same index.
        world.u16(messageCodes.size());
        for (int i = 0; i < messageCodes.size(); i++)
            world.u16(messageCodes.get(i)).u16(messageTexts.get(i));
        world.u16(1).u16(9);                         // start room, end room
        world.u16(1).u16(1).u16(880).u16(710);       // one map sheet: level 1, 880 x 710
        // Rooms, sceneries, items and doors are each a u16 count followed by records from their
        // own write method, in declaration order.
        world.u16(rooms.size());
        for (Room r : rooms)
            r.write(world);
        world.u16(sceneries.size());
        for (Thing t : sceneries)
            t.write(world);
        world.u16(items.size());
        for (Thing t : items)
            t.write(world);
        world.u16(doors.size());
        for (Door d : doors)
            d.write(world);
        // Uses, hints, scripts and steps were encoded when declared, so their records are copied
        // unchanged after each count.
        world.u16(uses.size());
        for (byte[] u : uses)
            world.raw(u);
        world.u16(hints.size());
        for (byte[] h : hints)
            world.raw(h);
        world.u16(scripts.size());
        for (byte[] s : scripts)
            world.raw(s);
        world.u16(steps.size());
        for (byte[] s : steps)
            world.raw(s);

        // Each offset is the blob's size just before the text is appended, and each length is its
        // UTF-16LE byte count. For the first two texts, "a %I" (4 chars) and "an %I" (5 chars),
        // this gives offset 0 length 8, then offset 8 length 10. Because text ids are assigned in
        // list order, entry i holds text id i + 1.
        Bytes index = new Bytes();
        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        index.u32(texts.size());
        for (String t : texts)
        {
            byte[] b = t.getBytes(StandardCharsets.UTF_16LE);
            index.u32(blob.size()).u32(b.length);
            blob.write(b);
        }
        // Relative paths resolve against the working directory, so the tool must be run from the
        // repository root; missing directories are created.
        Path assets = Path.of("src/main/assets");
        Files.createDirectories(assets);
        Files.write(assets.resolve("Data1.pt1"), world.out.toByteArray());
        Files.write(assets.resolve("Data2.pt1"), index.out.toByteArray());
        Files.write(assets.resolve("Data3.pt1"), blob.toByteArray());

        Path drawables = Path.of("src/main/res/drawable-nodpi");
        Files.createDirectories(drawables);
        // Rooms still at level 0 never had map() called, which here are the two lift rooms, so
        // they get no picture. Every other room gets a solid image in its colour at the 240 x 140
        // size that map() set.
        for (Room r : rooms)
        {
            if (r.level == 0)
                continue;
            BufferedImage image = new BufferedImage(r.image[2], r.image[3], BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            g.setColor(new Color(r.colour));
            g.fillRect(0, 0, r.image[2], r.image[3]);
            g.dispose();
            // File names carry the room id; the hall, for example, becomes maploc4_pt1.png.
            ImageIO.write(image, "png", new File(drawables.toFile(), "maploc" + r.id + "_pt1.png"));
        }
        System.out.println("Data1.pt1 " + world.out.size() + " bytes, " + texts.size() + " texts, "
            + rooms.size() + " rooms");
    }

    // ------------------------------------------------------------------------------------------
    // The world

    static void world()
    {
        // room() registers the room and takes two texts: the long one written as first and the
        // short one written as seen.
        Room beach = room(1, "Rain needles across a strip of grey shingle at the foot of Gullstone Point. Above you the"
            + " lighthouse stands dark: its lamp has gone out, and somewhere out in the storm a ship is coming in."
            + "<A path climbs north to the lighthouse yard. A tarred boathouse crouches to the west.",
            "The shingle beach below the dark lighthouse. The path climbs north; the boathouse is west.");
        // Exits name target room ids per direction; blocked gives a refusal text to a direction
        // that has no exit, here east.
        beach.exit(N, 2).exit(W, 3).blocked(E, "Sheer black cliffs close off the beach to the east.");
        // Map positions are top-left corners on the 880 x 710 sheet. The beach at 320, 540 gets
        // its centre at 440, 595 and its label box at y 620, and its image ends at 560, 680,
        // inside the sheet.
        beach.map(320, 540, "Beach", 0xD8C9A3);

        Room yard = room(2, "A walled yard in front of the lighthouse, its flagstones slick with rain. The tower rises"
            + " into the dark, and a heavy oak door is set in its foot.",
            "The lighthouse yard. The tower door is north; the path runs back south.");
        yard.exit(N, 4).exit(S, 1);
        yard.map(320, 370, "Yard", 0xA9A9A0);

        Room boathouse = room(3, "A low boathouse that smells of tar and rope. An old rowing boat lies upside down on"
            + " trestles, and a gull glares down at you from a rafter. The floor is sticky with tar.",
            "The tar-smelling boathouse. The beach is back to the east.");
        // noDrop applies to the whole room and stores the refusal text's id with the flag.
        boathouse.exit(E, 1).noDrop("The floor is sticky with tar. You decide to keep hold of everything.");
        boathouse.map(40, 540, "Boathouse", 0x8B6B4A);

        Room hall = room(4, "You step into the round hall of the lighthouse, and the wind slams the door shut behind"
            + " you. Words are carved into the lintel above it. A cage lift waits to the east, and a ladder drops"
            + " through a hole in the floor.<A logbook lies open on a lectern beside a framed chart.",
            "The round hall at the foot of the tower. The lift is east, a ladder leads down and the door is south.");
        hall.exit(S, 2).exit(E, 6).exit(D, 5);
        // The quote is split from the hall's first text at the given prefix. quote() throws if
        // that prefix does not begin the first text, so changing one without the other stops the
        // run.
        hall.quote("Keep the light, and the light will keep them.", "Mara Penhallow, first keeper of Gullstone Light",
            "You step into the round hall of the lighthouse, and the wind slams the door shut behind you. ");
        // Script 14 sets door 1, the tower door, to CLOSED and is written as not repeatable.
        hall.firstScript = 14;
        hall.map(320, 200, "Hall", 0xB7A58C);

        Room cellar = room(5, "A cold cellar cut into the rock. Empty barrels line the walls, and a ladder climbs back"
            + " up to the hall.",
            "The cold rock cellar under the hall, lined with empty barrels. A ladder leads back up.");
        cellar.exit(U, 4);
        cellar.map(40, 200, "Cellar", 0x6E6A5E);

        Room liftFoot = room(6, "You are in an iron cage lift at the foot of the tower. A winch squats above the cage,"
            + " crusted with rust. The hall is back to the west.",
            "The cage lift at the foot of the tower. The hall is west.");
        // The lift foot has no up exit yet: script 9, run by oiling the winch, gives room 6 an up
        // exit to room 7, and until then up has only the blocked text.
        liftFoot.exit(W, 4).blocked(U, "The cage shudders but will not rise. The winch is seized with rust.");
        // Rooms 6 and 7 are both named as the lift cage, and neither calls map(), so neither has a
        // map position or a picture.
        liftFoot.vehicle("lift cage");

        Room liftTop = room(7, "The cage has carried you to the top of the tower. Wind howls through the iron lattice."
            + " A narrow door opens west onto the lamp gallery.",
            "The cage lift at the top of the tower. The gallery is west; the cage can go back down.");
        liftTop.exit(W, 8).exit(D, 6);
        liftTop.vehicle("lift cage");

        Room gallery = room(8, "The lamp gallery crowns the tower. Rain streams down the great panes, and far out in"
            + " the dark a ship's light rises and falls. The lamp stands cold in the middle of the room.",
            "The lamp gallery at the top of the tower. The lift is back to the east.");
        gallery.exit(E, 7);
        gallery.map(320, 30, "Gallery", 0xE6D27A);

        // Room 9 has no exits; the header names it the end room, and script 12 takes the player
        // from the gallery into it.
        Room end = room(9, "The wick catches, the flame climbs, and the great lens begins to turn. A beam of white"
            + " light sweeps out across the water.<Far out, the ship's light swings away from the rocks and into safe"
            + " water. Gullstone Light is burning again.<THE END",
            "The light is burning. THE END");
        end.map(600, 30, "The light", 0xF5E9A8);

        // Scenery: fixed objects with their own replies and verb scripts
        scenery(1, "driftwood", BARE, 1)
            .reply(EXAMINE, "A great bleached log of driftwood, half buried in the shingle.")
            .reply(TAKE, "It is far too heavy to carry.")
            .reply(USE, "The driftwood is far too wet to burn.")
            .reply(MOVE, "You have already turned the driftwood over.").script(MOVE, 1);
        // The boat's MOVE script 2 moves everything at location 10 into the boathouse, which is
        // how the matches and the shell come into play; ENTER has only a reply.
        scenery(2, "boat", A, 3)
            .reply(EXAMINE, "An old rowing boat, its planks grey with age.")
            .reply(ENTER, "The sea is far too wild for rowing tonight.")
            .reply(MOVE, "The boat is the right way up now.").script(MOVE, 2);
        // Examining the gull runs script 3, which removes the gull and adds scenery 4, the nest,
        // to room 3.
        scenery(3, "gull", A, 3)
            .reply(TAKE, "The gull has other ideas.").script(EXAMINE, 3);
        // The nest lists no rooms, so it is written with a room count of 0 and appears only once
        // script 3 places it.
        scenery(4, "nest", A)
            .reply(EXAMINE, "A scruffy nest of twigs and fishing line. It is empty.")
            .reply(TAKE, "Leave it for the gull.");
        // Examining the logbook runs repeatable script 4, which branches on whether room 5 has
        // been seen. It gives script 5's text if the chart has already been examined (script 15
        // sets room 5 seen) and script 6's text otherwise.
        scenery(5, "logbook", THE, 4)
            .reply(TAKE, "The logbook is chained to its lectern.").script(EXAMINE, 4);
        scenery(6, "chart", A, 4)
            .reply(EXAMINE, "A framed chart of the lighthouse. The cellar under the hall is marked OIL.")
            .script(EXAMINE, 15);
        scenery(7, "barrels", SEVERAL, 5)
            .reply(EXAMINE, "Empty, every one. The oil must have gone somewhere.")
            .reply(MOVE, "They are heavy and empty, and there is nothing behind them.");
        // Climbing the ladder runs script 7, a jump from room 5 to room 4, which is the cellar's
        // only way back besides its up exit.
        scenery(8, "ladder", A, 5)
            .reply(EXAMINE, "An iron ladder up to the hall.").script(CLIMB, 7);
        // The winch has only replies here; the oilcan reaches it through use pair 1.
        scenery(9, "winch", A, 6)
            .reply(EXAMINE, "A hand winch that hauls the cage up and down the tower.")
            .reply(MOVE, "The handle will not turn by hand.");
        scenery(10, "lamp", THE, 8)
            .reply(EXAMINE, "A great brass lamp behind rings of glass. You will need to light it.");

        // Portable items
        item(1, "matches", SOME, IN_BOAT)
            .reply(EXAMINE, "A box of storm matches, still dry.")
            .reply(TAKE, "You have the matches.")
            .reply(DROP, "You would rather keep the matches dry in your pocket.")
            .keepEverywhere("You would rather keep the matches dry in your pocket.");
        // The key ring starts at 9998, carried, and like the matches carries a keep-everywhere
        // text, but it has no replies of its own.
        item(2, "keyring", YOUR, CARRIED)
            .keepEverywhere("You would never find it again. Better keep your key ring.");
        // The key starts at 0 and is flagged as a key; script 1 moves it to 9999, the player's
        // room, when the driftwood is turned over.
        item(3, "key", A, NOWHERE)
            .reply(EXAMINE, "A small brass key, green with salt.")
            .reply(TAKE, "You slip the brass key onto your key ring.").key();
        // noDropIn refuses drops only in rooms 6 and 7. It stores its text in the same keepText
        // field as keepEverywhere but leaves that flag false.
        item(4, "oilcan", AN, 5)
            .reply(EXAMINE, "A dented oilcan, full and heavy.")
            .noDropIn("The cage floor is an open grille. The can would fall straight through.", 6, 7);
        item(5, "shell", A, IN_BOAT)
            .reply(EXAMINE, "A spiral shell, pink inside.");
        item(6, "green bottle", A, 5)
            .reply(EXAMINE, "An empty green bottle.");
        item(7, "brown bottle", A, 5)
            .reply(EXAMINE, "An empty brown bottle.");

        // Doors: the tower door (locked, brass key outside, a thumb-turn inside) and a stuck sea door
        Door tower = door(1, 2, N, 4, S, LOCKED);
        // Door 1 runs north from room 2 and south from room 4. Item 3 is its key, and
        // FREE_OTHER_SIDE lets the lock work without the key from room 4.
        tower.lock(3, FREE_OTHER_SIDE);
        // Texts per side go in level order: open, closed, locked, stuck closed, stuck open, with
        // null becoming text id 0. The first call sets room 2's side and the second sets room 4's
        // side.
        tower.examine(true, "The heavy oak door stands open on the hall.",
            "A heavy oak door with a brass lock.", "A heavy oak door, locked fast. The keyhole is brass.", null, null);
        tower.examine(false, "The oak door stands open on the rainy yard.",
            "The oak door. From this side its lock is a simple thumb-turn.",
            "The thumb-turn is across: the door is locked.", null, null);
        // The two free-lock texts go with the thumb-turn side that FREE_OTHER_SIDE names.
        tower.unlockFree = text("You turn the thumb-turn, and the bolt slides back.");
        tower.lockFree = text("You turn the thumb-turn, and the bolt shoots home.");
        // Door 2 faces west from the boathouse, has 0 as its other room and starts stuck closed.
        // It has only a stuck-closed text on the boathouse side, plus a text for trying to open
        // it.
        Door sea = door(2, 3, W, NOWHERE, E, STUCK_CLOSED);
        sea.examine(true, null, null, null, "The sea door is swollen shut with damp.", null);
        sea.openStuck = text("You heave at the sea door, but it is swollen tight in its frame.");

        // "use X on Y" pairs
        use(1, ITEM, 4, SCENERY, 9, 9, 0);
        // Pair 2, oilcan on lamp, runs script 10, which moves the oilcan to 0, so the can is gone
        // once poured.
        use(2, ITEM, 4, SCENERY, 10, 10, 0);
        // Pair 3, key on door 1, runs script 11.
        use(3, ITEM, 3, DOOR, 1, 11, 0);
        // Pair 4, matches on lamp, runs script 8.
        use(4, ITEM, 1, SCENERY, 10, 8, 0);
        // Pair 5 matches the shell with any object through the wildcard kind and id; it has script
        // 0 and gives its text directly.
        use(5, ITEM, 5, ANYTHING, ANY_OBJECT, 0,
            text("You hold the shell to your ear. It sounds like the sea, which is no help just now."));

        // Scripts: id, repeatable, text shown when it ends without a jump, operations
        script(1, false, "You heave the driftwood over. Something small glints in the shingle beneath it.",
            moveItem(3, HERE));
        // moveAllItems takes every item at location 10 into room 3, which is both the matches and
        // the shell.
        script(2, false, "You heave the boat over. A box of matches and a shell tumble out onto the floor.",
            moveAllItems(IN_BOAT, 3));
        // Two operations run in order: remove scenery 3, then add scenery 4 to room 3.
        script(3, false, "The gull eyes you, shrieks, and flaps out through a broken pane. It leaves a nest behind.",
            clearScenery(3), addScenery(4, 3));
        script(4, true, "The logbook lies open at the last page.",
            ifSeen(5, 5, 6));
        script(5, true, "The last entry reads: 'Oil low. Winch seized. Can left in the cellar.' You know the way down.");
        script(6, true, "The last entry reads: 'Oil low. Winch seized. Can left in the cellar.' A cellar? There must be"
            + " a way down.");
        script(7, true, "You climb the ladder back up to the hall.",
            jump(5, 4));
        // ifItem tests whether item 4, the oilcan, is at 0, which holds only after script 10 has
        // poured it. So the first "use matches on lamp" in the walkthrough branches to script 13
        // (dry wick), and the second continues to call(12), which moves the player from room 8 to
        // room 9.
        script(8, true, "You strike a match.",
            ifItem(4, NOWHERE, 0, 0, CONTINUE, 13), call(12));
        // setExit gives room 6 its up exit to room 7.
        script(9, false, "You work oil into the winch until it turns freely. The cage is ready to go up.",
            setExit(6, U, 7));
        script(10, false, "You pour every drop of oil into the lamp's reservoir and toss the empty can aside.",
            moveItem(4, NOWHERE));
        // Repeatable script 11 sets door 1 straight to OPENED, so the key unlocks and opens the
        // door in one step.
        script(11, true, "You unlock the oak door with the brass key and push it open.",
            setDoor(1, OPENED));
        script(12, true, "The wick catches.",
            carryAndJump(8, 9));
        script(13, true, "The match flares, but the wick is dry and will not catch. The lamp needs oil.");
        script(14, false, "The wind slams the door shut.",
            setDoor(1, CLOSED));
        // Run by examining the chart, script 15 marks room 5 seen, which is what steers the
        // logbook's branch to script 5.
        script(15, false, "A framed chart of the lighthouse. Under the hall it shows a cellar marked OIL. You add the"
            + " cellar to your own map.",
            setSeen(5, true));

        // Hints, shown in turn while their conditions hold
        hint(1, "Driftwood can hide things. Try moving it.", itemAt(3, NOWHERE), ONLY, null);
        // Hint 2 holds once the key has left 0 and while room 4 has not been seen.
        hint(2, "The brass key should open the tower door, north of the yard.",
            itemNotAt(3, NOWHERE), AND, roomSeen(4, false));
        // Hint 3 holds after the hall is seen and before script 9 has started.
        hint(3, "The lift's winch is seized. The logbook in the hall says where the oil is.",
            roomSeen(4, true), AND, scriptStarted(9, false));
        hint(4, "The lamp is dry. Pour some oil into it.", roomSeen(8, true), AND, scriptStarted(10, false));
        // Hint 5 has a single condition, so ONLY writes no right-hand part.
        hint(5, "Now light the lamp with the matches.", scriptStarted(10, true), ONLY, null);
        // Hint 6 uses OR: it holds while either the matches or the shell still lies at location
        // 10.
        hint(6, "That upturned boat in the boathouse rattles when the wind blows.",
            itemAt(1, IN_BOAT), OR, itemAt(5, IN_BOAT));

        // Walkthrough lines, dimmed when their event happens
        step("Move the driftwood on the beach.", SCRIPT_RUN, 1);
        // Each step waits on one event: ITEM_TAKEN names an item id, SCRIPT_RUN a script id and
        // ENTER_ROOM a room id.
        step("Take the brass key. It goes onto your key ring.", ITEM_TAKEN, 3);
        step("Tip over the boat in the boathouse.", SCRIPT_RUN, 2);
        step("Take the matches.", ITEM_TAKEN, 1);
        step("Unlock and open the tower door, and go in.", ENTER_ROOM, 4);
        step("Read the logbook in the hall.", SCRIPT_RUN, 4);
        step("Take the oilcan from the cellar.", ITEM_TAKEN, 4);
        step("Oil the winch of the lift.", SCRIPT_RUN, 9);
        step("Ride the lift up to the lamp gallery.", ENTER_ROOM, 8);
        step("Fill the lamp with oil.", SCRIPT_RUN, 10);
        // The last step is completed by entering room 9, the end room, which script 12 leads to.
        step("Light the lamp with the matches.", ENTER_ROOM, 9);
    }

    // ------------------------------------------------------------------------------------------
    // Every MessageKey constant: name (for the reader), code, text

    static void messages()
    {
        // Codes are written exactly as given, and the name argument is never written. Equal texts
        // such as "It has no lock." each get their own text id.
        msg("GrammarA", 0, "a %I");
        msg("GrammarAn", 1, "an %I");
        msg("GrammarSome", 2, "some %I");
        msg("GrammarSeveral", 3, "several %I");
        msg("GrammarNothing", 4, "%I");
        msg("GrammarCustom1", 5, "the %I");
        msg("GrammarCustom2", 6, "your %I");
        msg("GrammarCustom3", 7, "a pair of %I");
        msg("GrammarCustom4", 8, "a piece of %I");
        msg("GrammarCustom5", 9, "a heap of %I");
        msg("NonFixedItemTakeDefault", 10, "Taken.");
        msg("NonFixedItemDropDefault", 11, "Dropped.");
        msg("NonFixedItemExamineDefault", 12, "You see nothing special about it.");
        msg("NonFixedItemEnterDefault", 13, "You can't get into that.");
        msg("NonFixedItemExitDefault", 14, "You aren't in it.");
        msg("NonFixedItemOpenDefault", 15, "It doesn't open.");
        msg("NonFixedItemCloseDefault", 16, "It doesn't close.");
        msg("NonFixedItemUseDefault", 17, "You can't think how to use that here.");
        msg("NonFixedItemLockDefault", 18, "It has no lock.");
        msg("NonFixedItemUnlockDefault", 19, "It has no lock.");
        msg("NonFixedItemMoveDefault", 20, "You shift it about a little. Nothing happens.");
        msg("NonFixedItemClimbDefault", 21, "You can't climb that.");
        msg("FixedItemTakeDefault", 22, "That stays where it is.");
        msg("FixedItemDropDefault", 23, "You aren't holding that.");
        msg("FixedItemExamineDefault", 24, "Nothing special.");
        msg("FixedItemEnterDefault", 25, "You can't get into that.");
        msg("FixedItemExitDefault", 26, "You aren't in that.");
        msg("FixedItemOpenDefault", 27, "It doesn't open.");
        msg("FixedItemCloseDefault", 28, "It doesn't close.");
        msg("FixedItemUseDefault", 29, "Nothing happens.");
        msg("FixedItemLockDefault", 30, "It has no lock.");
        msg("FixedItemUnlockDefault", 31, "It has no lock.");
        msg("FixedItemMoveDefault", 32, "It won't budge.");
        msg("FixedItemClimbDefault", 33, "You can't climb that.");
        msg("CommandTake", 34, "take");
        msg("CommandDrop", 35, "drop");
        msg("CommandExamine", 36, "examine");
        msg("CommandEnter", 37, "enter");
        msg("CommandExit", 38, "exit");
        msg("CommandOpen", 39, "open");
        msg("CommandClose", 40, "close");
        msg("CommandUse", 41, "use");
        msg("CommandLock", 42, "lock");
        msg("CommandUnlock", 43, "unlock");
        msg("CommandMove", 44, "move");
        msg("CommandClimb", 45, "climb");
        msg("TakeDoorError", 46, "You can't take a door.");
        msg("InvalidCommandError", 48, "I don't know how to \"%V\".");
        msg("CommandOnJoinerFull", 49, " on what?");
        msg("CommandPromptLongText", 51, ">");
        msg("KeyTakeResponse", 52, "You put the key on your key ring.");
        msg("DirectionBlockedError", 53, "You can't go that way.");
        msg("MultipleMatchMain", 54, "\"%M2\" could mean more than one thing. Do you mean %M1%AI?");
        msg("MultipleMatchAdditionalItem", 55, "or %M");
        msg("UseMissingObjectError", 56, "Use what?");
        msg("NoHintAvailable", 57, "No hint just now. Have a good look around.");
        msg("UnknownItemActionError", 58, "You can't see any such thing here.");
        msg("NoEffectError", 59, "Nothing happens.");
        msg("UseItemOnSelfError", 60, "You can't use something on itself.");
        msg("UseKeyRingOnDoorError", 61, "To use a key from your ring, just unlock the door.");
        msg("CarryingTooMuchError", 62, "You can't carry any more.");
        msg("AlreadyCarryingError", 63, "You already have it.");
        msg("AlreadyDroppedError", 64, "It's already here.");
        msg("ExamineKeyMessage", 65, "Your key ring holds %N %K");
        msg("NoSenseError", 66, "That doesn't make sense.");
        msg("StandardDoorExamine", 67, "It's a door.");
        msg("EnterDoorError", 68, "To go through a door, open it and walk that way.");
        msg("OpenDoorAlreadyOpen", 69, "It's already open.");
        msg("DoorNowOpen", 70, "The door swings open.");
        msg("OpenDoorLockedError", 71, "It's locked.");
        msg("OpenDoorStuckError", 72, "It's stuck and won't move.");
        msg("DoorNowClosed", 73, "The door closes.");
        msg("CloseDoorAlreadyClosedError", 74, "It's already closed.");
        msg("CloseDoorLockedError", 75, "It's already closed and locked.");
        msg("CloseDoorStuckError", 76, "It's already stuck shut.");
        msg("CantLockDoorError", 77, "You can't lock it as it is.");
        msg("LockDoorAlreadyLockedError", 78, "It's already locked.");
        msg("LockDoorNowLocked", 79, "You lock the door.");
        msg("UnlockDoorIsntLockedError", 80, "It isn't locked.");
        msg("UnlockDoorNowUnlocked", 81, "You unlock the door.");
        msg("NoKeyThatFitsError", 82, "You have no key that fits.");
        msg("NoLockOnDoorError", 83, "It has no lock.");
        msg("MoveDoorError", 84, "Doors open and close. They don't move.");
        msg("ExpertModeMessage", 85, "Expert mode is on, so there are no hints.");
        msg("YouSeePrefix", 86, "You see%I.");
        msg("VisibleDoorsMessage", 87, "There is %S here.");
        msg("VisibleOpenDoor", 88, "an open %D");
        msg("VisibleClosedDoor", 89, "a closed %D");
        msg("VisibleExitsMessage", 90, "Exits:%E.");
        msg("NothingOfInterest", 91, "nothing of interest");
        msg("ExitVehicleMessage", 92, "You can step out of the %V here.");
        msg("SingleWordKey", 93, "key");
        msg("SingleWordKeys", 94, "keys");
        msg("SingleWordOn", 96, "on");
        msg("SingleWordHint", 97, "hint");
        msg("SingleWordAnd", 99, "and");
        msg("SingleWordDoor", 100, "door");
        msg("VisibleDoorNorth", 101, "north door");
        msg("VisibleDoorSouth", 102, "south door");
        msg("VisibleDoorEast", 103, "east door");
        msg("VisibleDoorWest", 104, "west door");
        msg("VisibleDoorUp", 105, "upper door");
        msg("VisibleDoorDown", 106, "lower door");
        msg("SingleWordNone", 107, " none");            // the exits line puts no space before %E
        msg("VisibleExitNorth", 108, "north");
        msg("VisibleExitSouth", 109, "south");
        msg("VisibleExitEast", 110, "east");
        msg("VisibleExitWest", 111, "west");
        msg("VisibleExitUp", 112, "up");
        msg("VisibleExitDown", 113, "down");
        msg("SingleWordLook", 114, "look");
        msg("DoorButtonText", 115, "%D");                // object lists show labels of one or two words
        msg("SingleWordOpen", 116, "open");
        msg("SingleWordClosed", 117, "closed");
        msg("SingleWordLocked", 118, "locked");
        msg("SingleWordStuck", 119, "stuck");
        msg("AppTitle", 120, "The Lamp at Gullstone Point");
        msg("AppCopyright", 121, "Sample world by the Gullstone Point authors");
        msg("AppVersionPrefix", 122, "Version %V");
        msg("MenuItemContinue", 123, "Continue");
        msg("MenuItemNewGame", 124, "New game");
        msg("MenuPayWhatItsWorth", 125, "Pay what it's worth");
        msg("MenuAbout", 126, "About");
        msg("MenuOtherGames", 127, "Other games");
        msg("MenuItemQandA", 128, "Questions");
        msg("MenuCredits", 129, "Credits");
        msg("MenuFacebookLinkText", 130, "Facebook");
        msg("MenuInstagramLinkText", 131, "Instagram");
        msg("AndroidLicenseText", 132, "Android is a trademark of Google LLC.$This app uses the AndroidX libraries,"
            + " licensed under the Apache License, Version 2.0.");
        msg("CreditsTitle", 136, "Credits");
        msg("CreditsText", 137, "Story, world and texts: the Gullstone Point authors.$Map pictures and sounds:"
            + " placeholders made for this sample.$Thank you for playing!");
        msg("NavigationBack", 138, "Back");
        msg("NavigationContinue", 139, "Continue");
        msg("TapHereToContinueText", 140, "(tap here to continue)");
        msg("RateMePrompt", 141, "Enjoying the game? Please take a moment to rate it.");
        msg("CouldNotReachMarketToRate", 142, "The store couldn't be reached. Please try again later.");
        msg("AutoSavingGameResponse", 143, "Saving...");
        msg("PayNothingSingleWord", 144, "Nothing");
        msg("PayWhatItsWorthTitle", 145, "Pay what it's worth");
        msg("PayWhatItsWorthIntroduction", 146, "If you enjoyed the game, you can pay what you think it is worth.");
        msg("PayNothingResponse", 147, "That's fine. Enjoy the game!");
        msg("PayNoPriceConnectionError", 148, "Prices couldn't be loaded. Please check your connection.");
        msg("PayAlreadyPurchasedResponse", 149, "You have already paid. Thank you!");
        msg("PayAlreadyPurchasedThatItemResponse", 150, "You have already chosen that amount. Thank you!");
        msg("PayRetryConnectionSingleWord", 151, "Retry");
        msg("NoMapAvailableResponse", 152, "There is no map of this place.");
        msg("DialogCancel", 153, "Cancel");
        msg("DialogYes", 154, "Yes");
        msg("OptionFontSizeText", 155, "Text size");
        msg("OptionFontStyle", 156, "Serif font");
        msg("OptionsExpertMode", 157, "Expert mode");
        msg("DialogNewGameText", 158, "Start a new game? The game in progress will be lost.");
        msg("SingleWordOK", 159, "OK");
        // The menu test expects this text after it damages the autosave while a good command save
        // exists.
        msg("OnlyAutoSaveFileLoadFailedMessage", 160, "The autosave couldn't be loaded, so the game was restored"
            + " from the last command save.");
        msg("BothSaveFilesFailedMessage", 161, "The saved game couldn't be loaded. A new game has been started.");
        msg("MenuTitleAbout", 169, "About");
        msg("EmailOtherQuestionButtonText", 185, "Ask another question");
        msg("QuestionsEmailAddress", 186, "questions@example.com");
        msg("EmailNoClientError", 187, "No email app was found.");
        msg("QandAHeading", 191, "Questions and answers");
        msg("QandAIntroText", 192, "Stuck, or just curious? Tap a question.");
        msg("AuthorsStoryHeading", 193, "Where the story comes from");
        msg("AuthorsStoryButtonText", 194, "The story");
        msg("AuthorsStoryAnswer", 195, "This small world was written as a sample for the game's engine: a"
            + " lighthouse, a storm and one lamp to light.$Every place and person in it is made up.");
        msg("Question1Heading", 196, "How do I play?");
        msg("Question1ButtonText", 197, "How to play");
        msg("Question1Answer", 198, "Pick a verb on the left and an object on the right, then press the button to"
            + " carry out the command. Drag the joystick to walk north, south, east, west, up or down.$You can also"
            + " type commands such as \"take shell\" or \"use oilcan on winch\".");
        msg("Question2Heading", 199, "How do I get a hint?");
        msg("Question2ButtonText", 200, "Hints");
        msg("Question2Answer", 201, "Drag the joystick to its hint corner, or type \"hint\". Hold the hint corner"
            + " to open the walkthrough.$Expert mode turns hints off.");
        msg("Question3Heading", 202, "What is the map for?");
        msg("Question3ButtonText", 203, "The map");
        msg("Question3Answer", 204, "The map button shows the places you have been. Pinch to zoom and drag to"
            + " look around. Some places, like the lift, have no map.");
        msg("Question4Heading", 205, "Where are my keys?");
        msg("Question4ButtonText", 206, "Keys");
        msg("Question4Answer", 207, "Keys go onto your key ring as soon as you take them. Examine the key ring to"
            + " see them. To use one, unlock the door it fits.");
        msg("Question5Heading", 208, "Why can't I drop something?");
        msg("Question5ButtonText", 209, "Dropping");
        msg("Question5Answer", 210, "Some places won't let you put things down, and some things you had better"
            + " keep. The game tells you why.");
        msg("Question6Heading", 211, "Is my game saved?");
        msg("Question6ButtonText", 212, "Saving");
        msg("Question6Answer", 213, "Yes. The game saves itself as you play and when you leave it. Choose Continue"
            + " on the main menu to carry on.");
        msg("Question7Heading", 214, "What is expert mode?");
        msg("Question7ButtonText", 215, "Expert mode");
        msg("Question7Answer", 216, "In expert mode the game gives no hints. Switch it on or off in the options"
            + " panel.");
        msg("ExecuteButtonDescription", 226, "Carry out the command");
        msg("MapButtonDescription", 227, "Show or hide the map");
        msg("OptionsButtonDescription", 228, "Options");
        msg("MainMenuButtonDescription", 229, "Back to the main menu");
        msg("TitleButtonDescription", 230, "Game title");
        msg("ExpertButtonDescription", 231, "Expert mode switch");
        msg("FontStyleButtonDescription", 232, "Serif font switch");
        msg("FontSizeSliderDescription", 233, "Text size slider");
        msg("MapViewDescription", 234, "Map of the places you have been");
        msg("RateNowDescription", 235, "Rate now");
        msg("RemindMeDescription", 236, "Remind me later");
        msg("NeverRemindMeDescription", 237, "Don't ask again");
        msg("PaySelectedAmountDescription", 238, "Pay the selected amount");
        msg("ActionScrollViewDescription", 239, "List of verbs");
        msg("MainItemsScrollViewDescription", 240, "List of objects");
        msg("UseItemsScrollViewDescription", 241, "List of objects to use it on");
        msg("JoystickGoNorthDescription", 242, "Go north");
        msg("JoystickGoSouthDescription", 243, "Go south");
        msg("JoystickGoEastDescription", 244, "Go east");
        msg("JoystickGoWestDescription", 245, "Go west");
        msg("JoystickGoUpDescription", 246, "Go up");
        msg("JoystickGoDownDescription", 247, "Go down");
        msg("JoystickLookAroundDescription", 248, "Look around");
        msg("JoystickNeedAHintDescription", 249, "Get a hint");
        msg("OptionsBackgroundDescription", 250, "Options panel");
        msg("WalkthroughBackgroundDescription", 251, "Walkthrough");
        msg("WalkthroughShowAllDescription", 252, "Show all steps");
        msg("WalkthroughShowUnfinishedDescription", 253, "Show unfinished steps");
        msg("WalkthroughItemsDescription", 254, "Walkthrough steps");
        // The splash test checks this text as the splash image's content description.
        msg("SplashScreenImageDescription", 255, "The lighthouse at Gullstone Point");
        msg("MainGameDescription", 298, "A short text adventure. On a stormy night the light at Gullstone Point has"
            + " gone out, and a ship is heading for the rocks. Find a way up the tower and light the lamp.");
        // The menu test expects the two social-link buttons to start a view intent whose data is
        // exactly one of these texts.
        msg("FacebookLinkURL", 304, "https://www.facebook.com/gullstonepointsample");
        msg("InstagramLinkURL", 305, "https://www.instagram.com/gullstonepointsample");
        msg("DoorUnlockDoorWithoutAKeyResponse", 306, "You unlock the door.");
        msg("DoorLockDoorWithoutAKeyResponse", 307, "You lock the door.");
        msg("DoorOpenDoorWithLockExamineDefaultResponse", 308, "An open door with a lock.");
        msg("DoorClosedDoorWithLockExamineDefaultResponse", 309, "A closed door with a lock.");
        msg("DoorOpenDoorWithoutLockExamineDefaultResponse", 310, "An open door.");
        msg("DoorClosedDoorWithoutLockExamineDefaultResponse", 311, "A closed door.");
        msg("DoorLockedDoorExamineDefaultResponse", 312, "A locked door.");
        msg("DoorStuckClosedDoorExamineDefaultResponse", 313, "The door is stuck shut.");
        msg("DoorStuckOpenDoorExamineDefaultResponse", 314, "The door is stuck open.");
        msg("DoorStuckOpenCloseErrorResponse", 315, "It's stuck open and won't close.");
        msg("DoorStuckClosedOpenErrorResponse", 316, "It's stuck shut and won't open.");
    }

    // ------------------------------------------------------------------------------------------
    // Tables and writers

    static final List<String> texts = new ArrayList<>();
    /**
     * Parallel lists: index i holds one message's code and its text id.
     */
    static final List<Integer> messageCodes = new ArrayList<>(), messageTexts = new ArrayList<>();
    static final List<Room> rooms = new ArrayList<>();
    static final List<Thing> sceneries = new ArrayList<>(), items = new ArrayList<>();
    static final List<Door> doors = new ArrayList<>();
    /**
     * Records already encoded to bytes when they were declared.
     */
    static final List<byte[]> uses = new ArrayList<>(), hints = new ArrayList<>(), scripts = new ArrayList<>(),
        steps = new ArrayList<>();

    /** Adds a text to the string table and returns its id; null stands for "no text" (0). */
    static int text(String s)
    {
        // null gives 0 without adding anything. Otherwise the text is appended and its id is the
        // new list size, so ids start at 1 and text id n is texts.get(n - 1).
        if (s == null)
            return 0;
        texts.add(s);
        return texts.size();
    }

    static void msg(String name, int code, String s)
    {
        messageCodes.add(code);
        messageTexts.add(text(s));
    }

    static final class Room
    {
        /**
         * first and seen hold text ids, not strings.
         */
        final int id, first, seen;
        int quote, author, split;
        /**
         * Indexed by direction code minus 1, where 0 means no exit or no blocked text.
         */
        final int[] exits = new int[6], blocked = new int[6];
        int firstScript, repeatScript;
        boolean noDrop, vehicle;
        int noDropText, vehicleName;
        int level, centreX, centreY, label, colour;
        /**
         * Both stay all zero until map() fills them; image holds x, y, width, height.
         */
        int[] image = {0, 0, 0, 0}, labelBox = {0, 0, 0, 0};

        Room(int id, String first, String seen)
        {
            this.id = id;
            this.first = text(first);
            this.seen = text(seen);
        }

        Room exit(int direction, int room)
        {
            // Direction codes 1..6 become indexes 0..5; any other code throws
            // ArrayIndexOutOfBoundsException.
            exits[direction - 1] = room;
            return this;
        }

        Room blocked(int direction, String s)
        {
            blocked[direction - 1] = text(s);
            return this;
        }

        Room noDrop(String s)
        {
            noDrop = true;
            noDropText = text(s);
            return this;
        }

        /** Moving between two vehicle rooms carries the things lying in them along; each offers a way out. */
        void vehicle(String name)
        {
            vehicle = true;
            vehicleName = text(name);
        }

        /** A quote shown on the first visit, after the part of the first line that is shown before it. */
        void quote(String words, String by, String shownBefore)
        {
            quote = text(words);
            author = text(by);
            // split counts UTF-16 chars of the prefix, as String.length does.
            split = shownBefore.length();
            // first - 1 turns the 1-based text id back into a list index.
            if (!texts.get(first - 1).startsWith(shownBefore))
                throw new IllegalStateException("split of room " + id);
        }

        /** Places the room on map sheet 1: a 240 x 140 image, the marker in it, the label at its foot. */
        void map(int x, int y, String name, int rgb)
        {
            // The centre is the top-left corner plus 120, 55. The label box starts 80 below the
            // top and is 50 high, so it ends 130 into the 140-high image.
            level = 1;
            centreX = x + 120;
            centreY = y + 55;
            image = new int[] {x, y, 240, 140};
            labelBox = new int[] {x, y + 80, 240, 50};
            label = text(name);
            colour = rgb;
        }

        void write(Bytes b)
        {
            // The field order here is the record layout: ids and texts, six exits, six blocked
            // texts, the two script ids, the drop rule, the vehicle, then map data.
            b.u16(id).u16(first).u16(seen).u16(quote).u16(author).u16(split);
            for (int e : exits)
                b.u16(e);
            for (int t : blocked)
                b.u16(t);
            b.u16(firstScript).u16(repeatScript).bool(noDrop).u16(noDropText);
            b.bool(vehicle).u16(vehicleName).bool(vehicle);
            // level takes one byte; coordinates go through s16, so a negative value would be
            // written as its 16-bit two's complement.
            b.u8(level).s16(centreX).s16(centreY);
            for (int v : image)
                b.s16(v);
            b.u16(label);
            for (int v : labelBox)
                b.s16(v);
        }
    }

    static Room room(int id, String first, String seen)
    {
        Room r = new Room(id, first, seen);
        rooms.add(r);
        return r;
    }

    /** A scenery object (fixed, in some rooms) or a portable item (at one location). */
    static final class Thing
    {
        final boolean portable;
        final int id, name, grammar;
        /**
         * replies and scripts are flat lists of verb/value pairs, and write reads them two at a
         * time.
         */
        final List<Integer> where = new ArrayList<>(), replies = new ArrayList<>(), scripts = new ArrayList<>(),
            noDropRooms = new ArrayList<>();
        boolean keepEverywhere, key;
        int keepText;

        /**
         * where holds a scenery object's rooms or an item's one starting location.
         */
        Thing(boolean portable, int id, String name, int grammar, int... where)
        {
            this.portable = portable;
            this.id = id;
            this.name = text(name);
            this.grammar = grammar;
            for (int w : where)
                this.where.add(w);
        }

        Thing reply(int verb, String s)
        {
            replies.add(verb);
            replies.add(text(s));
            return this;
        }

        Thing script(int verb, int script)
        {
            scripts.add(verb);
            scripts.add(script);
            return this;
        }

        Thing keepEverywhere(String s)
        {
            keepEverywhere = true;
            keepText = text(s);
            return this;
        }

        Thing noDropIn(String s, int... rooms)
        {
            keepText = text(s);
            for (int r : rooms)
                noDropRooms.add(r);
            return this;
        }

        Thing key()
        {
            key = true;
            return this;
        }

        void write(Bytes b)
        {
            b.u16(id).u16(name).u8(grammar);
            if (portable)
            {
                // An item writes only its first location.
                b.u16(where.get(0));
            }
            else
            {
                // Scenery writes a false flag, then its room count and its rooms; an empty list
                // gives count 0, as for the nest.
                b.bool(false).u8(where.size());
                for (int w : where)
                    b.u16(w);
            }
            // Pair counts take one byte, so more than 255 pairs would throw in u8.
            b.u8(replies.size() / 2);
            for (int i = 0; i < replies.size(); i += 2)
                b.u8(replies.get(i)).u16(replies.get(i + 1));
            b.u8(scripts.size() / 2);
            for (int i = 0; i < scripts.size(); i += 2)
                b.u8(scripts.get(i)).u16(scripts.get(i + 1));
            if (portable)
            {
                // Only items carry the drop rules and the key flag after the scripts.
                b.bool(false).bool(keepEverywhere).u16(keepText).u8(noDropRooms.size());
                for (int r : noDropRooms)
                    b.u16(r);
                b.bool(key);
            }
        }
    }

    static Thing scenery(int id, String name, int grammar, int... rooms)
    {
        Thing t = new Thing(false, id, name, grammar, rooms);
        sceneries.add(t);
        return t;
    }

    static Thing item(int id, String name, int grammar, int location)
    {
        Thing t = new Thing(true, id, name, grammar, location);
        items.add(t);
        return t;
    }

    /** A door between room (facing one way) and other (facing back); examine texts per side in level order. */
    static final class Door
    {
        final int id, room, facing, other, backFacing, level;
        boolean hasLock;
        /**
         * lockSide stays KEY_BOTH_SIDES unless lock() changes it.
         */
        int key, lockSide = KEY_BOTH_SIDES, openStuck, closeStuck, unlockFree, lockFree;
        /**
         * Five text ids per side in level order OPENED to STUCK_OPEN, filled by examine, with 0
         * where no text is given.
         */
        final int[] roomSide = new int[5], otherSide = new int[5];

        Door(int id, int room, int facing, int other, int backFacing, int level)
        {
            this.id = id;
            this.room = room;
            this.facing = facing;
            this.other = other;
            this.backFacing = backFacing;
            this.level = level;
        }

        void lock(int key, int lockSide)
        {
            hasLock = true;
            this.key = key;
            this.lockSide = lockSide;
        }

        void examine(boolean fromRoom, String open, String closed, String locked, String stuckClosed,
            String stuckOpen)
        {
            int[] side = fromRoom ? roomSide : otherSide;
            String[] s = {open, closed, locked, stuckClosed, stuckOpen};
            for (int i = 0; i < 5; i++)
                side[i] = text(s[i]);
        }

        void write(Bytes b)
        {
            // facing is written before room, and backFacing before other.
            b.u16(id).u8(facing).u16(room).u8(backFacing).u16(other).bool(hasLock).u16(key).u8(level);
            b.bool(true).u8(lockSide);
            for (int t : roomSide)
                b.u16(t);
            for (int t : otherSide)
                b.u16(t);
            b.u16(openStuck).u16(closeStuck).u16(unlockFree).u16(lockFree);
        }
    }

    static Door door(int id, int room, int facing, int other, int backFacing, int level)
    {
        Door d = new Door(id, room, facing, other, backFacing, level);
        doors.add(d);
        return d;
    }

    /** "use X on Y" (either order): runs the script, or shows the text when there is no script. */
    static void use(int id, int kindX, int x, int kindY, int y, int script, int textId)
    {
        // Kinds are written as code minus 1, so ITEM (3) becomes 2 and ANYTHING (5) becomes 4. The
        // wildcard id 9991 still fits in a u16.
        uses.add(new Bytes().u16(id).u16(textId).u16(script).u8(1).u16(x).u8(kindX - 1).u16(y).u8(kindY - 1)
            .out.toByteArray());
    }

    /**
     * Condition records start with a type byte from 1 to 4: script started, room seen, item at,
     * item not at.
     */
    static byte[] scriptStarted(int script, boolean started)
    {
        return new Bytes().u8(1).u16(script).bool(started).out.toByteArray();
    }

    static byte[] roomSeen(int room, boolean seen)
    {
        return new Bytes().u8(2).u16(room).bool(seen).out.toByteArray();
    }

    static byte[] itemAt(int item, int location)
    {
        return new Bytes().u8(3).u16(item).u16(location).out.toByteArray();
    }

    static byte[] itemNotAt(int item, int location)
    {
        return new Bytes().u8(4).u16(item).u16(location).out.toByteArray();
    }

    static void hint(int id, String s, byte[] left, int operator, byte[] right)
    {
        // Hint ids take one byte, and the operator is written as code minus 1, so ONLY becomes 0
        // and is followed directly by the text id.
        Bytes b = new Bytes().u8(id).raw(left).u8(operator - 1);
        if (operator != ONLY)
            b.raw(right);
        hints.add(b.u16(text(s)).out.toByteArray());
    }

    static void script(int id, boolean repeatable, String s, byte[]... operations)
    {
        // The operation count takes one byte, and each operation's bytes are copied after it in
        // order.
        Bytes b = new Bytes().u8(id).bool(repeatable).u16(text(s)).u8(operations.length);
        for (byte[] op : operations)
            b.raw(op);
        scripts.add(b.out.toByteArray());
    }

    // Script operations, by operation code 1..12
    static byte[] moveItem(int item, int location)
    {
        // Every operation starts with its code byte; the ids and locations after it are u16.
        return new Bytes().u8(1).u16(item).u16(location).out.toByteArray();
    }

    static byte[] clearScenery(int scenery)
    {
        return new Bytes().u8(2).u16(scenery).out.toByteArray();
    }

    static byte[] addScenery(int scenery, int room)
    {
        return new Bytes().u8(3).u16(scenery).u16(room).out.toByteArray();
    }

    static byte[] carryAndJump(int from, int to)
    {
        return new Bytes().u8(4).u16(from).u16(to).out.toByteArray();
    }

    static byte[] jump(int from, int to)
    {
        return new Bytes().u8(5).u16(from).u16(to).out.toByteArray();
    }

    static byte[] setDoor(int door, int level)
    {
        return new Bytes().u8(6).u16(door).u8(level).out.toByteArray();
    }

    static byte[] moveAllItems(int from, int to)
    {
        return new Bytes().u8(7).u16(from).u16(to).out.toByteArray();
    }

    static byte[] setExit(int room, int direction, int to)
    {
        return new Bytes().u8(8).u16(room).u8(direction).u16(to).out.toByteArray();
    }

    static byte[] ifItem(int item, int at, int secondItem, int secondAt, int then, int otherwise)
    {
        return new Bytes().u8(9).u16(item).u16(at).u16(secondItem).u16(secondAt).u16(then).u16(otherwise)
            .out.toByteArray();
    }

    static byte[] setSeen(int room, boolean seen)
    {
        return new Bytes().u8(10).u16(room).bool(seen).out.toByteArray();
    }

    static byte[] call(int script)
    {
        // call writes its script id in one byte, unlike the u16 ids elsewhere, so a script id
        // above 255 throws.
        return new Bytes().u8(11).u8(script).out.toByteArray();
    }

    static byte[] ifSeen(int room, int then, int otherwise)
    {
        return new Bytes().u8(12).u16(room).u16(then).u16(otherwise).out.toByteArray();
    }

    static void step(String s, int event, int target)
    {
        // Step ids follow declaration order from 1, and the event kind is written as code minus 1.
        steps.add(new Bytes().u16(steps.size() + 1).u8(event - 1).u16(target).u16(text(s)).u16(1)
            .out.toByteArray());
    }

    static final class Bytes
    {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Bytes u8(int v)
        {
            // Out-of-range values throw instead of being cut down by ByteArrayOutputStream.write,
            // which keeps only the low 8 bits.
            if (v < 0 || v > 255)
                throw new IllegalArgumentException("u8 " + v);
            out.write(v);
            return this;
        }

        Bytes u16(int v)
        {
            if (v < 0 || v > 65535)
                throw new IllegalArgumentException("u16 " + v);
            // Low byte first: 880 (0x370) is written as 0x70, 0x03.
            out.write(v & 0xff);
            out.write(v >> 8);
            return this;
        }

        Bytes s16(int v)
        {
            // Masks to 16 bits, so -1 becomes 65535 and is written as 0xFF, 0xFF.
            return u16(v & 0xffff);
        }

        Bytes u32(int v)
        {
            // Low half, then high half: length 8 is written as 08 00 00 00. The >>> keeps the high
            // half within 0..65535 even for a negative value.
            return u16(v & 0xffff).u16(v >>> 16);
        }

        Bytes bool(boolean v)
        {
            return u8(v ? 1 : 0);
        }

        Bytes raw(byte[] b)
        {
            out.writeBytes(b);
            return this;
        }
    }
}
