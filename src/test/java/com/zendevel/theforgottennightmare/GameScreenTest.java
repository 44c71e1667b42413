/*
 * Robolectric tests that drive the game screen through its real views, in a 360 by 640 dp portrait
 * configuration. Before each test, setUp calls Screens.freshStart. Each test then builds a
 * MainGameActivity with Screens.newGame and acts on it with clicks, typed commands (play) and
 * touch events built here. Between an action and the checks that depend on it, the tests call idle
 * and draw, then read both the views and the shared world() state. The private helpers at the end
 * build single-touch, drag and two-finger pinch events, find walkthrough rows by text, and count
 * commands until the rate-me dialog appears.
 */
package com.zendevel.theforgottennightmare;

import static com.zendevel.theforgottennightmare.Screens.draw;
import static com.zendevel.theforgottennightmare.Screens.idle;
import static com.zendevel.theforgottennightmare.Screens.labels;
import static com.zendevel.theforgottennightmare.Screens.lastLine;
import static com.zendevel.theforgottennightmare.Screens.message;
import static com.zendevel.theforgottennightmare.Screens.play;
import static com.zendevel.theforgottennightmare.Screens.select;
import static com.zendevel.theforgottennightmare.Screens.story;
import static com.zendevel.theforgottennightmare.Screens.world;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import adventure.command.Actor;
import adventure.command.GameResources;
import adventure.command.MessageKey;
import adventure.command.Region;

import app.joystick.DimmableTextView;
import app.joystick.JoystickView;
import app.joystick.MapImageView;
import app.joystick.OptionsPanel;
import app.joystick.QuotePresenterFragment;
import app.joystick.ScrollItemView;
import app.joystick.WalkthroughView;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;

/** Jobs 5 to 13: the game screen, its controls, panels, saves and the end of the game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class GameScreenTest
{
    @Before
    public void setUp()
    {
        // Runs before every test, so each test starts from the same world. The save tests rely on
        // this when they assert that a save file does not exist yet.
        Screens.freshStart();
    }

    /** Job 5: kinds of lines in their colours, and the menu button. */
    @Test
    public void storyShowsTheRoomInColouredKindsOfLinesAndTheMenuButtonGoesBack()
    {
        MainGameActivity game = Screens.newGame().get();

        // The player's room is the actor under playerKey. The story shows one view per part of its
        // firstKey text, then the "you see" line, then the exits line. With a two-part
        // description, views 0 and 1 hold the description, view 2 is "you see" and view 3 is the
        // exits.
        Actor start = world().state.actors.get(world().state.playerKey);
        String[] description = world().state.getParts(start.firstKey);
        List<TextView> lines = Screens.storyViews(game);
        assertEquals(description[0], lines.get(0).getText().toString());
        assertEquals(GameResources.colorLight, lines.get(0).getCurrentTextColor());
        TextView youSee = lines.get(description.length);
        assertTrue(youSee.getText().toString().startsWith(message(MessageKey.YouSeePrefix).split("%I")[0]));
        assertEquals(GameResources.colorBlue, youSee.getCurrentTextColor());
        TextView exits = lines.get(description.length + 1);
        assertTrue(exits.getText().toString().startsWith(message(MessageKey.VisibleExitsMessage).split("%E")[0]));
        assertEquals(GameResources.colorRed, exits.getCurrentTextColor());

        play(game, "examine driftwood");
        lines = Screens.storyViews(game);
        // After a command, the last two story views are the echoed prompt followed by the reply.
        // Each has its own colour.
        TextView prompt = lines.get(lines.size() - 2);
        assertEquals(message(MessageKey.CommandPromptLongText) + " examine driftwood", prompt.getText().toString());
        assertEquals(GameResources.colorYellow, prompt.getCurrentTextColor());
        TextView reply = lines.get(lines.size() - 1);
        assertEquals("A great bleached log of driftwood, half buried in the shingle.", reply.getText().toString());
        assertEquals(GameResources.colorGreen, reply.getCurrentTextColor());

        // The menu button finishes the game activity instead of opening anything.
        game.findViewById(R.id.MenuButton).performClick();
        assertTrue(game.isFinishing());
    }

    /** Job 5: the quote room holds the story back until a tap, shows the whole quote, and Continue closes it. */
    @Test
    // text is measured for real, so a quote that its window squeezes shows as a layout taller than its view
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void quoteRoomHoldsTheStoryBackAndShowsTheQuote()
    {
        MainGameActivity game = Screens.newGame().get();
        Screens.walkToTheHall(game);

        // walkToTheHall leaves the player in the hall. Its first description part is split at
        // quoteSplit. Only the text before the split is shown, followed by the tap-to-continue
        // line, and no quote dialog is open yet.
        Actor hall = world().state.actors.get(world().state.playerKey);
        String first = world().state.getParts(hall.firstKey)[0];
        List<String> lines = story(game);
        assertEquals(message(MessageKey.TapHereToContinueText), lines.get(lines.size() - 1));
        assertEquals(first.substring(0, hall.quoteSplit), lines.get(lines.size() - 2));
        assertNull(Screens.quote(game));

        // Tapping the story text opens the quote. The idle lets the dialog appear and the bottom
        // controls fade to alpha 0, and draw lays out the views so their heights are measured.
        game.topControls.textStack.performClick();
        idle(2000);
        draw(game);
        QuotePresenterFragment quote = Screens.quote(game);
        assertTrue(quote.getDialog().isShowing());
        assertEquals(0f, game.bottomControls.getAlpha(), 0f);
        assertEquals(world().getQuote().text, quote.quoteText.getText().toString());
        assertEquals(world().getQuote().author, quote.authorText.getText().toString());
        // With native graphics, a text squeezed by its window would lay out taller than its view.
        // Keeping the layout height within the view height shows the quote and its author are not
        // cut off.
        for (TextView line : new TextView[] {quote.quoteText, quote.authorText})
            assertTrue(line.getLayout().getHeight() <= line.getHeight());
        // Once tapped, the rest of the description after quoteSplit joins the story and the tap
        // line is removed.
        assertTrue(story(game).contains(first.substring(hall.quoteSplit)));
        assertFalse(story(game).contains(message(MessageKey.TapHereToContinueText)));

        // Continue closes the dialog and brings the bottom controls back to full alpha. A later
        // command still gets its normal reply.
        quote.continueButton.performClick();
        idle(2000);
        draw(game);
        assertNull(Screens.quote(game));
        assertEquals(1f, game.bottomControls.getAlpha(), 0f);
        play(game, "examine chart");
        assertEquals("A framed chart of the lighthouse. Under the hall it shows a cellar marked OIL. You add the"
            + " cellar to your own map.", lastLine(game));
    }

    /** Job 6: the verb, object and second-object lists build the command line that Execute runs. */
    @Test
    public void listsBuildTheCommandThatExecuteRuns()
    {
        MainGameActivity game = Screens.newGame().get();
        CompleteBottomControls controls = game.bottomControls;
        draw(game);
        // The verb list is filled from the world's listVerbs in the same order, since the lists
        // are compared as they stand.
        assertEquals(world().state.listVerbs(), labels(controls.leftList));

        // Choosing a verb and then an object writes "verb object" into the command line. Execute
        // runs that line like a typed command.
        select(game, controls.leftList, "move");
        select(game, controls.rightList, "driftwood");
        assertEquals("move driftwood", controls.commandLine.getText().toString());
        controls.executeButton.performClick();
        idle(1000);
        assertEquals("You heave the driftwood over. Something small glints in the shingle beneath it.", lastLine(game));
        // Moving the driftwood reveals the key, which then shows up among the objects in the
        // right-hand list.
        assertTrue(labels(controls.rightList).contains("key"));

        // The second-object list stays GONE for a one-object verb and only becomes VISIBLE once a
        // verb such as "use" is chosen. The command line then reads "use shell on boat".
        play(game, "west", "move boat", "take shell");
        assertEquals(View.GONE, controls.hiddenList.getVisibility());
        select(game, controls.leftList, "use");
        assertEquals(View.VISIBLE, controls.hiddenList.getVisibility());
        select(game, controls.rightList, "shell");
        select(game, controls.hiddenList, "boat");
        assertEquals("use shell on boat", controls.commandLine.getText().toString());
        controls.executeButton.performClick();
        idle(1000);
        assertEquals("You hold the shell to your ear. It sounds like the sea, which is no help just now.", lastLine(game));
        // a row of two words keeps both of its lines inside the row
        int twoWordRows = 0;
        // Only rows with a topLabel hold two words. Both of their labels must fit within the row's
        // height.
        for (int i = 0; i < controls.rightList.itemsView.getChildCount(); i++)
        {
            View row = controls.rightList.itemsView.getChildAt(i);
            if (row instanceof ScrollItemView && ((ScrollItemView) row).topLabel != null)
            {
                twoWordRows++;
                assertTrue(row.getTop() > 0);
                assertTrue(((ScrollItemView) row).topLabel.getHeight() <= row.getHeight());
                assertTrue(((ScrollItemView) row).bottomLabel.getHeight() <= row.getHeight());
            }
        }
        // Requires at least one two-word row, so the loop above cannot pass without checking
        // anything.
        assertTrue(twoWordRows > 0);
    }

    /** Job 7: dragging previews and moves; with a screen reader the buttons move; holding the hint corner opens the walkthrough. */
    @Test
    public void joystickMovesAndItsHintCornerOpensTheWalkthrough()
    {
        MainGameActivity game = Screens.newGame().get();
        CompleteBottomControls controls = game.bottomControls;
        JoystickView joystick = controls.joystick;
        int size = joystick.viewSize.x;
        AccessibilityManager screenReader = (AccessibilityManager) game.getSystemService(Context.ACCESSIBILITY_SERVICE);
        shadowOf(screenReader).setEnabled(true);

        // Pressing at the centre and dragging to the top edge (y = 1) only previews the move. The
        // command line shows the north exit and Execute is disabled until the finger lifts.
        touch(joystick, MotionEvent.ACTION_DOWN, size / 2, size / 2);
        touch(joystick, MotionEvent.ACTION_MOVE, size / 2, 1);
        assertEquals(message(MessageKey.VisibleExitNorth), controls.commandLine.getText().toString());
        assertFalse(controls.executeButton.isEnabled());
        // Releasing at the top edge runs the move, taking the player from room 1 to room 2 and
        // enabling Execute again.
        touch(joystick, MotionEvent.ACTION_UP, size / 2, 1);
        idle(1000);
        assertEquals(2, world().state.playerKey);
        assertTrue(controls.executeButton.isEnabled());

        assertTrue(joystick.buttonSouth.isClickable());
        // With the screen reader on, the south button moves the player back to room 1.
        joystick.buttonSouth.performClick();
        idle(1000);
        assertEquals(1, world().state.playerKey);

        List<String> before = story(game);
        // Dragging to the bottom-right corner shows the single-word hint. Holding there for the
        // walkthrough delay plus a 500 ms margin slides the walkthrough fully in (translationY 0).
        // Because the story is unchanged, the hold ran no command.
        touch(joystick, MotionEvent.ACTION_DOWN, size / 2, size / 2);
        touch(joystick, MotionEvent.ACTION_MOVE, size - 1, size - 1);
        assertEquals(message(MessageKey.SingleWordHint), controls.commandLine.getText().toString());
        idle(game.getResources().getInteger(R.integer.JOYSTICKVIEW_WALKTHROUGH_TRIGGERED_DELAY) + 500);
        touch(joystick, MotionEvent.ACTION_UP, size - 1, size - 1);
        idle(1000);
        draw(game);
        assertEquals(0f, game.topControls.walkthrough.getTranslationY(), 0f);
        assertEquals(before, story(game));
    }

    /** Job 8: hints rotate, expert mode replaces them, and the walkthrough shows all or unfinished steps. */
    @Test
    public void hintsRotateUnlessExpertAndTheWalkthroughShowsAllOrUnfinishedSteps()
    {
        MainGameActivity game = Screens.newGame().get();
        int size = game.bottomControls.joystick.viewSize.x;

        // At the start, a quick drag to the corner gives the expert-mode message instead of a
        // hint. Clicking expertToggle in the options panel switches this off.
        drag(game.bottomControls.joystick, size - 1, size - 1);
        assertEquals(message(MessageKey.ExpertModeMessage), lastLine(game));
        game.optionsToggle.performClick();
        game.topControls.optionsPanel.expertToggle.performClick();
        game.optionsToggle.performClick();
        // With expert mode off, three drags give hints. The first two are the two hints in either
        // order, and the third repeats the first, so here the hints cycle with a period of two.
        drag(game.bottomControls.joystick, size - 1, size - 1);
        String first = lastLine(game);
        drag(game.bottomControls.joystick, size - 1, size - 1);
        String second = lastLine(game);
        drag(game.bottomControls.joystick, size - 1, size - 1);
        assertEquals(new HashSet<>(Arrays.asList("Driftwood can hide things. Try moving it.",
            "That upturned boat in the boathouse rattles when the wind blows.")), new HashSet<>(Arrays.asList(first, second)));
        assertEquals(first, lastLine(game));

        play(game, "move driftwood");
        // After the driftwood is moved, the walkthrough opens on unfinished steps. The finished
        // step is GONE and the next one is VISIBLE.
        holdTheHintCorner(game);
        WalkthroughView walkthrough = game.topControls.walkthrough;
        DimmableTextView done = step(walkthrough, "Move the driftwood on the beach.");
        DimmableTextView next = step(walkthrough, "Take the brass key. It goes onto your key ring.");
        assertEquals(View.GONE, done.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
        // Show all reveals finished steps in a different colour from unfinished ones. Unfinished
        // hides them again.
        walkthrough.showAllButton.performClick();
        assertEquals(View.VISIBLE, done.getVisibility());
        assertNotEquals(next.getCurrentTextColor(), done.getCurrentTextColor());
        walkthrough.unfinishedButton.performClick();
        assertEquals(View.GONE, done.getVisibility());
    }

    /** Job 9: the map toggle shows the map and the player's marker or the no-map text; a pinch zooms, and the zoom is kept. */
    @Test
    public void mapShowsWhereThePlayerIsAndKeepsItsZoom()
    {
        ActivityController<MainGameActivity> screen = Screens.newGame();
        MainGameActivity game = screen.get();
        CompleteBottomControls controls = game.bottomControls;
        // Opening the map disables Execute, empties the command line and slides the upper panel
        // down by slideDistance, within half a pixel.
        controls.mapToggle.performClick();
        idle(1000);
        draw(game);
        assertFalse(controls.executeButton.isEnabled());
        assertEquals("", controls.commandLine.getText().toString());
        assertEquals(controls.slideDistance, controls.upperPanel.getTranslationY(), 0.5f);
        MapImageView map = controls.mapContainer.map;
        Region beach = world().state.actors.get(1).region;
        assertNotNull(map.getDrawable());
        assertEquals(View.INVISIBLE, controls.mapContainer.messageView.getVisibility());
        // The map is centred on the player's region (the beach, actor 1): its offset plus half the
        // tile rectangle equals the region's centre on each axis.
        assertEquals(beach.centerX, map.offset.x + map.tileRect.right / 2);
        assertEquals(beach.centerY, map.offset.y + map.tileRect.bottom / 2);

        float zoom = map.getCurrentZoom();
        // The fingers go down 100 px apart and spread to 400 and then 480. From this gesture the
        // test expects the zoom to change by exactly 1.2 times, to within 0.01.
        pinch(map, 100, 400, 480);
        assertEquals(zoom * 1.2f, map.getCurrentZoom(), 0.01f);
        // Closing the map re-enables Execute. After it is opened and closed again, the zoom in use
        // is found under MapZoom in OptionsFile.
        controls.mapToggle.performClick();
        idle(1000);
        assertTrue(controls.executeButton.isEnabled());
        controls.mapToggle.performClick();
        idle(1000);
        float kept = game.getSharedPreferences("OptionsFile", Context.MODE_PRIVATE).getFloat("MapZoom", 0f);
        assertEquals(map.getCurrentZoom(), kept, 0.001f);
        controls.mapToggle.performClick();
        idle(1000);

        Screens.walkToTheHall(game);
        Screens.readTheQuote(game);
        play(game, "east");
        // The room east of the hall has no map. The message view is shown there with the no-map
        // text instead.
        controls.mapToggle.performClick();
        idle(1000);
        assertEquals(View.VISIBLE, controls.mapContainer.messageView.getVisibility());
        assertEquals(message(MessageKey.NoMapAvailableResponse), controls.mapContainer.messageView.getText().toString());

        // leaveAndContinue yields a new activity, and its map opens at the zoom kept in the
        // preferences.
        MainGameActivity later = Screens.leaveAndContinue(screen).get();
        later.bottomControls.mapToggle.performClick();
        idle(1000);
        assertEquals(kept, later.bottomControls.mapContainer.map.getCurrentZoom(), 0.001f);
    }

    /** Job 10: the options are kept in the preferences, the font is applied to the story, Audio mutes the sounds. */
    @Test
    public void optionsAreKeptAndTheFontAppliesToTheStory()
    {
        ActivityController<MainGameActivity> screen = Screens.newGame();
        MainGameActivity game = screen.get();
        OptionsPanel panel = game.topControls.optionsPanel;
        ShadowSoundPool sounds = shadowOf(game.appState.soundPool);
        // Before any option changes, Execute plays the click-down sound through the app's
        // SoundPool.
        game.bottomControls.executeButton.performClick();
        assertTrue(sounds.wasResourcePlayed(R.raw.buttonclickdown));
        game.optionsToggle.performClick();
        idle(1000);
        draw(game);
        // An open options panel sits at translationY 0, and its description text is no wider than
        // its scroll view.
        assertEquals(0f, panel.getTranslationY(), 0f);
        assertTrue(panel.descriptionText.getWidth() <= panel.descriptionScroll.getWidth());

        // Changes every option at once: the largest font size, the other font style, and
        // vibration, audio and expert mode each flipped.
        panel.fontSizeSlider.setProgress(panel.fontSizeSlider.getMax());
        panel.fontStyleToggle.performClick();
        panel.vibrationToggle.performClick();
        panel.audioToggle.performClick();
        panel.expertToggle.performClick();
        game.optionsToggle.performClick();
        idle(1000);
        draw(game);
        // Closing the panel moves it up by its own last measured height.
        assertEquals(-panel.lastHeight, panel.getTranslationY(), 0.5f);
        // Clears the played list, so the check below only sees sounds played after audio was
        // switched off.
        sounds.clearPlayed();
        game.bottomControls.executeButton.performClick();
        assertFalse(sounds.wasResourcePlayed(R.raw.buttonclickdown));

        int largest = game.getResources().getInteger(R.integer.StoryTextFontMaximum);
        // Every story line now uses the maximum font size and the sans typeface.
        for (TextView line : Screens.storyViews(game))
        {
            assertEquals(largest, line.getTextSize(), 0.01f);
            assertEquals(game.appState.typefaceUiSans, line.getTypeface());
        }
        // Flipping the audio toggle cleared both canPlay and soundsEnabled, and the expert toggle
        // cleared expertMode.
        assertFalse(game.appState.canPlay);
        assertFalse(game.appState.soundsEnabled);
        assertFalse(world().syncLock.expertMode);

        // A new activity after leaving shows every option as it was set, and the story is already
        // at the largest size.
        MainGameActivity later = Screens.leaveAndContinue(screen).get();
        OptionsPanel kept = later.topControls.optionsPanel;
        assertEquals(kept.fontSizeSlider.getMax(), kept.fontSizeSlider.getProgress());
        assertFalse(kept.fontStyleToggle.isChecked());
        assertFalse(kept.vibrationToggle.isChecked());
        assertFalse(kept.audioToggle.isChecked());
        assertFalse(kept.expertToggle.isChecked());
        assertEquals(largest, Screens.storyViews(later).get(0).getTextSize(), 0.01f);
    }

    /** Job 11: the game is saved when the screen pauses and after every eleventh command. */
    @Test
    public void pauseAndEveryEleventhCommandSaveTheGame()
    {
        ActivityController<MainGameActivity> screen = Screens.newGame();
        assertFalse(Screens.save("autocmd.pt1").exists());
        // The automatic save may first appear before eleven commands. Stopping the loop as soon as
        // it exists, then deleting it, lines the command count up with a save.
        for (int i = 0; i < 11 && !Screens.save("autocmd.pt1").exists(); i++)
            play(screen.get(), "examine driftwood");
        assertTrue(Screens.save("autocmd.pt1").delete());
        // Ten further commands write no save and the eleventh writes one, so the save comes every
        // eleven commands.
        for (int i = 0; i < 10; i++)
            play(screen.get(), "examine driftwood");
        assertFalse(Screens.save("autocmd.pt1").exists());
        play(screen.get(), "examine driftwood");
        assertTrue(Screens.save("autocmd.pt1").exists());

        assertFalse(Screens.save("autosave.pt1").exists());
        // Pausing the screen writes autosave.pt1.
        screen.pause();
        assertTrue(Screens.save("autosave.pt1").exists());
        // the world takes no command while the save is being written and the screen is away
        assertFalse(world().ready);
    }

    /** Job 11: Continue, after a new start of the app, restores the saved game exactly. */
    @Test
    public void continueRestoresTheGameExactly() throws Exception
    {
        ActivityController<MainGameActivity> screen = Screens.newGame();
        play(screen.get(), "move driftwood", "take key", "north", "look");
        // Taking the screen through pause, stop and destroy writes the save. Its bytes are kept
        // for the byte-for-byte comparison at the end.
        screen.pause().stop().destroy();
        byte[] saved = Files.readAllBytes(Screens.save("autosave.pt1").toPath());

        // After a relaunch, the splash screen leads to the main menu, which offers Continue
        // because a save exists.
        Screens.relaunch();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        idle(2000);
        MainMenuActivity menu = Screens.follow(splash, MainMenuActivity.class).get();
        View continueButton = menu.findViewById(R.id.menucontinuegamebutton);
        assertEquals(View.VISIBLE, continueButton.getVisibility());
        continueButton.performClick();
        idle(600);
        // Continue opens the game screen. The idle gives the save time to load before the world is
        // read.
        ActivityController<MainGameActivity> restored = Screens.follow(menu, MainGameActivity.class);
        idle(1500);

        assertEquals(2, world().state.playerKey);
        // The restored story opens with the first part of room 2's seenKey text rather than its
        // firstKey text.
        assertEquals(world().state.getParts(world().state.actors.get(2).seenKey)[0], story(restored.get()).get(0));
        // Pausing the restored game writes a save identical to the one it was loaded from, so a
        // save and load round trip changes no byte.
        restored.pause();
        assertArrayEquals(saved, Files.readAllBytes(Screens.save("autosave.pt1").toPath()));
    }

    /** Job 11: a damaged save is refused by its checksum and reported on the main menu. */
    @Test
    public void aDamagedSaveIsRefusedAndReported() throws Exception
    {
        ActivityController<MainGameActivity> screen = Screens.newGame();
        play(screen.get(), "move driftwood", "take key", "north");
        screen.pause();
        byte[] saved = Files.readAllBytes(Screens.save("autosave.pt1").toPath());
        // XOR with 0x55 flips four bits of the middle byte, so the stored checksum no longer
        // matches the contents.
        saved[saved.length / 2] ^= 0x55;
        Files.write(Screens.save("autosave.pt1").toPath(), saved);

        Screens.relaunch();
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // The menu shows the both-saves-failed error and hides Continue. The world stays at its
        // starting values: the player in actor 1 and item 3's first value 0.
        Dialog error = Screens.latestDialog();
        assertTrue(error.isShowing());
        assertEquals(message(MessageKey.BothSaveFilesFailedMessage), Screens.text(error, R.id.CustomErrorTextView));
        assertEquals(View.GONE, menu.findViewById(R.id.menucontinuegamebutton).getVisibility());
        assertEquals(1, world().state.playerKey);
        assertEquals(0, world().state.items.get(3).getFirst());
        error.findViewById(R.id.CustomErrorOKButton).performClick();
        idle(600);
        assertFalse(error.isShowing());
    }

    /** Job 12: the rate-me prompt comes after the configured number of commands; Later, Rate now and Never. */
    @Test
    public void rateMePromptComesAfterTheConfiguredNumberOfCommands()
    {
        // The app's installer is set to the Play Store package before the game starts, so the
        // rate-me checks run as for a store install.
        RuntimeEnvironment.getApplication().getPackageManager()
            .setInstallerPackageName(RuntimeEnvironment.getApplication().getPackageName(), "com.android.vending");
        MainGameActivity game = Screens.newGame().get();
        int limit = game.getResources().getInteger(R.integer.COMMAND_COUNT_BEFORE_RATE_ME);

        // The first prompt comes after exactly the configured number of commands.
        assertEquals(limit, commandsUntilPrompt(game, limit));
        Dialog prompt = Screens.latestDialog();
        assertEquals(message(MessageKey.RateMePrompt), Screens.text(prompt, R.id.RateMeTextPrompt));
        prompt.findViewById(R.id.RateMeRemindMeLaterButton).performClick();
        idle(600);
        assertFalse(prompt.isShowing());

        // After Later, the prompt does not come back on the very next command.
        assertTrue(commandsUntilPrompt(game, limit) > 1);
        Screens.latestDialog().findViewById(R.id.RateMeRateNowButton).performClick();
        idle(600);
        assertFalse(Screens.latestDialog().isShowing());
        // Rate now starts an ACTION_VIEW intent for the store review link held in the string
        // resources.
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(game.getString(R.string.storereviewlink), store.getDataString());

        commandsUntilPrompt(game, limit);
        Screens.latestDialog().findViewById(R.id.RateMeNeverAskAgainButton).performClick();
        idle(600);
        // After Never, limit + 1 more commands show no prompt. latestDialog is then either the
        // closed Never dialog or nothing new showing.
        for (int i = 0; i <= limit; i++)
            play(game, "examine driftwood");
        assertFalse(Screens.latestDialog().isShowing());
    }

    /** Job 13: reaching the end room, by the walkthrough, disables the controls. */
    @Test
    public void reachingTheEndDisablesTheControls()
    {
        MainGameActivity game = Screens.newGame().get();
        // Follows the walkthrough up to the last step. The first "use matches on lamp" comes
        // before the oil, so it does not end the game and Execute stays enabled.
        play(game, "move driftwood", "take key", "examine keyring", "west", "move boat", "take matches", "take shell",
            "east", "north", "unlock north door", "open north door", "north");
        Screens.readTheQuote(game);
        play(game, "examine logbook", "examine chart", "down", "take oilcan", "climb ladder", "east", "up",
            "use oilcan on winch", "drop shell", "up", "west", "use matches on lamp", "use oilcan on lamp");
        CompleteBottomControls controls = game.bottomControls;
        assertTrue(controls.executeButton.isEnabled());

        // Lighting the lamp after the oil ends the game. THE END appears in the story.
        play(game, "use matches on lamp");
        assertEquals(world().state.turn, world().state.playerKey);
        assertTrue(story(game).contains("THE END"));
        // At the end, Execute, the map toggle and the joystick are all disabled. The joystick also
        // reports a touch as not handled.
        assertFalse(controls.executeButton.isEnabled());
        assertFalse(controls.mapToggle.isEnabled());
        assertFalse(controls.joystick.enabled);
        assertFalse(controls.joystick.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1, 1)));
    }

    // ------------------------------------------------------------------------------------------

    private static MotionEvent event(int action, float x, float y)
    {
        // Down time and event time are both now, and the meta state is 0.
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private static void touch(View view, int action, float x, float y)
    {
        // Sends the event straight to the view rather than through the window.
        view.dispatchTouchEvent(event(action, x, y));
    }

    /** A quick drag from the centre to (x, y) and release. */
    private static void drag(JoystickView joystick, float x, float y)
    {
        // Starts from the centre of the view's height and width. The idle after the release lets
        // the command it runs finish.
        touch(joystick, MotionEvent.ACTION_DOWN, joystick.viewSize.x / 2f, joystick.viewSize.y / 2f);
        touch(joystick, MotionEvent.ACTION_MOVE, x, y);
        touch(joystick, MotionEvent.ACTION_UP, x, y);
        idle(1000);
    }

    /** Drags the knob onto the hint corner and holds it there until the walkthrough opens. */
    private static void holdTheHintCorner(MainGameActivity game)
    {
        JoystickView joystick = game.bottomControls.joystick;
        int size = joystick.viewSize.x;
        // Unlike drag, this never lifts the finger. The idle lasts the walkthrough delay plus 500
        // ms so the hold triggers.
        touch(joystick, MotionEvent.ACTION_DOWN, size / 2f, size / 2f);
        touch(joystick, MotionEvent.ACTION_MOVE, size - 1, size - 1);
        idle(game.getResources().getInteger(R.integer.JOYSTICKVIEW_WALKTHROUGH_TRIGGERED_DELAY) + 500);
    }

    private static DimmableTextView step(WalkthroughView walkthrough, String text)
    {
        // A linear search by exact text. An AssertionError naming the text fails the test when the
        // step is missing.
        for (int i = 0; i < walkthrough.itemsList.getChildCount(); i++)
        {
            DimmableTextView row = (DimmableTextView) walkthrough.itemsList.getChildAt(i);
            if (row.getText().toString().equals(text))
                return row;
        }
        throw new AssertionError(text + " is not in the walkthrough");
    }

    /** Two fingers spread about the view's centre: they go down {@code start} apart, then move apart to the other spans. */
    private static void pinch(View view, float start, float... spans)
    {
        // One down time is shared by every event, so together they form a single gesture.
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_DOWN, x, y, start, 1));
        // The second finger goes down as pointer index 1, which is shifted into the action.
        view.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, start, 2));
        for (float span : spans)
            view.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_MOVE, x, y, span, 2));
        // Both fingers lift at the last span, the second one first.
        float last = spans[spans.length - 1];
        view.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, last, 2));
        view.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_UP, x, y, last, 1));
    }

    private static MotionEvent fingers(long down, int action, float x, float y, float span, int count)
    {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++)
        {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // The two fingers sit symmetrically about the centre. In a view 360 px wide with a
            // span of 100, they are at x 130 and 230.
            coords[i].x = x + (i == 0 ? -span / 2 : span / 2);
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The trailing arguments give meta state 0, button state 0, precision 1 on both axes, and
        // device, edge flags, source and flags all 0.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Runs commands until the rate-me prompt shows and returns how many it took, at most {@code limit}. */
    private static int commandsUntilPrompt(MainGameActivity game, int limit)
    {
        // Counts from 1, so the number returned is how many commands this call ran.
        for (int i = 1; i <= limit; i++)
        {
            play(game, "examine driftwood");
            Dialog dialog = Screens.latestDialog();
            // Only a dialog that is showing counts. A closed, older dialog returned by
            // latestDialog does not stop the loop.
            if (dialog != null && dialog.isShowing())
                return i;
        }
        throw new AssertionError("no rate-me prompt after " + limit + " commands");
    }
}
