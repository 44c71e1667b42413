package com.zendevel.theforgottennightmare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import adventure.command.GameResources;
import adventure.command.MessageKey;
import adventure.command.WorldController;

import app.joystick.MenuListView;
import app.joystick.MenuItemData;
import app.joystick.QuotePresenterFragment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Shared steps of the screen tests: a fresh start (no game loaded, no saves, no preferences),
 * the passing of time on the main looper, following a started activity, and what a player does
 * and sees on the game screen.
 */
final class Screens
{
    /**
     * Only static steps; never instantiated.
     */
    private Screens()
    {
    }

    /** Forgets the loaded game, the saves and the preferences; SaveTask runs on the calling thread. */
    static void freshStart()
    {
        relaunch();
        Context context = RuntimeEnvironment.getApplication();
        new File(context.getFilesDir(), "autosave.pt1").delete();
        new File(context.getFilesDir(), "autocmd.pt1").delete();
        // commit() writes the cleared options before it returns, so the next screen finds none.
        context.getSharedPreferences("OptionsFile", Context.MODE_PRIVATE).edit().clear().commit();
        // AsyncTasks now run inline on the calling thread, so a save has finished before the next
        // assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A new process: the game data and the autosave are loaded again by the next screen. */
    static void relaunch()
    {
        GameResources.instance = null;
    }

    static void idle(long millis)
    {
        // Advances the paused main looper's clock and runs, in order, every task that falls due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Builds the activity that {@code from} asked for last, the way the system would. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected)
    {
        // getNextStartedActivity removes the intent it returns, so each start can be followed only
        // once. peekNextStartedActivity leaves it in place.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The started intent is passed on so the new screen sees the same extras.
        return Robolectric.buildActivity(expected, next).setup();
    }

    /** Draws the window once, as a frame on the device does; the lists fill on their first draw. */
    static void draw(Activity activity)
    {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so the window must already be laid out. A zero
        // width or height makes createBitmap throw.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static WorldController world()
    {
        return GameResources.getInstance().loadGameData(RuntimeEnvironment.getApplication());
    }

    static String message(MessageKey key)
    {
        // Texts come from the loaded world, so the tests follow whatever the data files hold.
        return world().state.getMessage(key);
    }

    static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id)
    {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static Dialog latestDialog()
    {
        // The latest dialog created during the test, from any screen, or null when none was
        // created.
        return ShadowDialog.getLatestDialog();
    }

    /** Taps New game on a fresh main menu and opens the game screen once the menu has faded. */
    static ActivityController<MainGameActivity> newGame()
    {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.menunewgamebutton).performClick();
        // 600 ms let the menu fade and 1500 ms let the game screen settle.
        idle(600);
        ActivityController<MainGameActivity> game = follow(menu, MainGameActivity.class);
        idle(1500);
        return game;
    }

    /** Leaves the game screen for the main menu and comes back to it with Continue. */
    static ActivityController<MainGameActivity> leaveAndContinue(ActivityController<MainGameActivity> screen)
    {
        screen.get().findViewById(R.id.MenuButton).performClick();
        // The menu is built anew, as it is after the game screen has ended.
        screen.pause().stop().destroy();
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.menucontinuegamebutton).performClick();
        idle(600);
        ActivityController<MainGameActivity> game = follow(menu, MainGameActivity.class);
        idle(1500);
        return game;
    }

    /** Runs each command as the Execute button does with that text on the command line. */
    static void play(MainGameActivity game, String... commands)
    {
        for (String command : commands)
        {
            game.bottomControls.commandLine.setText(command);
            game.bottomControls.executeButton.performClick();
            // Each command gets a second of looper time to show its reply before the next one
            // runs.
            idle(1000);
        }
    }

    /** Walks from the start into the hall, the room with the quote, leaving its quote waiting. */
    static void walkToTheHall(MainGameActivity game)
    {
        // These six commands end on the first entry to room 4, the hall, whose quote is held back.
        play(game, "move driftwood", "take key", "north", "unlock north door", "open north door", "north");
    }

    /** Taps the held-back story, then the quote's Continue button. */
    static void readTheQuote(MainGameActivity game)
    {
        game.topControls.textStack.performClick();
        idle(2000);
        quote(game).continueButton.performClick();
        idle(2000);
    }

    static QuotePresenterFragment quote(MainGameActivity game)
    {
        // The tag must match the one the game screen uses. findFragmentByTag returns null when no
        // quote fragment is present.
        return (QuotePresenterFragment) game.getSupportFragmentManager().findFragmentByTag("Quote Presenter");
    }

    /** Scrolls a list to the item with this label, as a finger does, and lets it snap. */
    static void select(MainGameActivity game, MenuListView list, String label)
    {
        // The lists fill on their first draw. Without it the items are empty and the label is
        // never found.
        draw(game);
        idle(100);
        for (MenuItemData item : list.scrollView.items)
        {
            if (item.itemLabel.equals(label))
            {
                // Scrolls to the item's scrollTop, then gives the list a second of looper time to
                // snap.
                list.scrollView.scrollTo(0, item.scrollTop);
                idle(1000);
                return;
            }
        }
        throw new AssertionError(label + " is not in the list");
    }

    /** The labels of a list, in its order. */
    static List<String> labels(MenuListView list)
    {
        List<String> labels = new ArrayList<>();
        for (MenuItemData item : list.scrollView.items)
            labels.add(item.itemLabel);
        return labels;
    }

    /** The story stack's lines, oldest first. */
    static List<TextView> storyViews(MainGameActivity game)
    {
        List<TextView> lines = new ArrayList<>();
        for (int i = 0; i < game.topControls.textStack.getChildCount(); i++)
            lines.add((TextView) game.topControls.textStack.getChildAt(i));
        return lines;
    }

    static List<String> story(MainGameActivity game)
    {
        List<String> lines = new ArrayList<>();
        for (TextView line : storyViews(game))
            lines.add(line.getText().toString());
        return lines;
    }

    static String lastLine(MainGameActivity game)
    {
        List<String> lines = story(game);
        // Throws IndexOutOfBoundsException when the story is empty.
        return lines.get(lines.size() - 1);
    }

    static File save(String name)
    {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
    }
}
