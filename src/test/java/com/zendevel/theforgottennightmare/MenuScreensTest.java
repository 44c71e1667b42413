/*
 * Drives the launch, the main menu, the questions, About and Credits screens under Robolectric on
 * a fixed 360 x 640 dp portrait configuration. It checks their texts against the game's message
 * table and checks the intents their buttons start. Every test begins from a fresh start, so no
 * game, save or preference carries over from an earlier test. Screen changes never happen by
 * themselves: a test reads the intent the current activity started and builds the next activity
 * from it. The order is therefore always click, then idle for any fade or timer, then follow.
 */
package com.zendevel.theforgottennightmare;

import static com.zendevel.theforgottennightmare.Screens.follow;
import static com.zendevel.theforgottennightmare.Screens.idle;
import static com.zendevel.theforgottennightmare.Screens.message;
import static com.zendevel.theforgottennightmare.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import adventure.command.GameResources;
import adventure.command.MessageKey;

import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Jobs 1 to 4: the launch, the main menu, the questions, About and Credits. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class MenuScreensTest
{
    /**
     * Runs before every test so each one starts with no autosave and no command save; without it,
     * Continue's visibility and the New game dialog would depend on which test ran earlier.
     */
    @Before
    public void setUp()
    {
        Screens.freshStart();
    }

    /** Job 1. */
    @Test
    public void splashShowsItsImageLoadsTheGameAndOpensTheMenuAfterTwoSeconds()
    {
        // setup() takes the splash through create, start and resume; the next assertion expects
        // game data with a state before any looper time has passed.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        assertNotNull(GameResources.getInstance().gameData.state);
        ImageView image = splash.findViewById(R.id.splashimageview);
        assertNotNull(image.getDrawable());
        assertEquals(message(MessageKey.SplashScreenImageDescription), image.getContentDescription());

        // The hand-off is timed on the main looper: at 1900 ms nothing may have been started yet,
        // and 100 ms more, reaching 2000 ms, must start the main menu.
        idle(1900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idle(100);
        // follow also checks that the started intent names MainMenuActivity, and the splash must
        // be finishing once it has handed off.
        follow(splash, MainMenuActivity.class);
        assertTrue(splash.isFinishing());
    }

    /** Job 2: texts, links, and the buttons shown on a fresh install from elsewhere than the store. */
    @Test
    public void menuShowsTitleVersionCopyrightAndOpensTheSocialLinks() throws Exception
    {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();

        assertEquals(message(MessageKey.AppTitle), text(menu, R.id.menutitle));
        // The expected subtitle is built from the AppVersionPrefix text with %V replaced by the
        // package's versionName; the next check proves that the placeholder did not survive on
        // screen.
        String version = menu.getPackageManager().getPackageInfo(menu.getPackageName(), 0).versionName;
        assertEquals(message(MessageKey.AppVersionPrefix).replace("%V", version), text(menu, R.id.menusubtitle));
        assertFalse(text(menu, R.id.menusubtitle).contains("%V"));
        assertEquals(message(MessageKey.AppCopyright), text(menu, R.id.menucopyright));
        assertEquals(message(MessageKey.MenuItemNewGame), text(menu, R.id.menunewgamebutton));

        // With no save, Continue stays gone; with no installer recorded for the package, Other
        // games is gone too.
        assertEquals(View.GONE, menu.findViewById(R.id.menucontinuegamebutton).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.menuothergames).getVisibility());

        menu.findViewById(R.id.menufacebooklink).performClick();
        // getNextStartedActivity consumes the intent, so the Instagram check below reads only the
        // intent from its own click.
        Intent facebook = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals(message(MessageKey.FacebookLinkURL), facebook.getDataString());

        menu.findViewById(R.id.menuinstagramlink).performClick();
        Intent instagram = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, instagram.getAction());
        assertEquals(message(MessageKey.InstagramLinkURL), instagram.getDataString());
    }

    /** Job 2: Other games is shown for store installs and opens the store's developer page. */
    @Test
    public void otherGamesIsShownForStoreInstallsAndOpensTheStore()
    {
        // The store's installer package name is recorded for this app before the menu is built, so
        // the menu sees a store install from its first layout.
        RuntimeEnvironment.getApplication().getPackageManager()
            .setInstallerPackageName(RuntimeEnvironment.getApplication().getPackageName(), "com.android.vending");
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();

        View otherGames = menu.findViewById(R.id.menuothergames);
        assertEquals(View.VISIBLE, otherGames.getVisibility());
        otherGames.performClick();
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The expected link comes from the app's string resources, not from the world's message
        // table.
        assertEquals(menu.getString(R.string.storedeveloperlink), store.getDataString());
    }

    /** Job 2: New game asks first while a game is in progress; Cancel keeps it, Yes starts afresh. */
    @Test
    public void newGameAsksWhileAGameIsInProgress()
    {
        // The controller is kept so that this same menu can be paused and resumed after the game,
        // and Continue is checked on that resumed instance.
        ActivityController<MainMenuActivity> menuScreen = Robolectric.buildActivity(MainMenuActivity.class).setup();
        MainMenuActivity menu = menuScreen.get();
        menu.findViewById(R.id.menunewgamebutton).performClick();
        // 600 ms covers the menu's fade before the game starts; with no game in progress, no
        // dialog may appear.
        idle(600);
        assertNull(Screens.latestDialog());
        ActivityController<MainGameActivity> game = follow(menu, MainGameActivity.class);
        idle(1500);
        // One command changes the game, so the autosave that exists afterwards holds a game in
        // progress.
        Screens.play(game.get(), "move driftwood");
        game.get().findViewById(R.id.MenuButton).performClick();
        // The game screen is torn down after its Menu button, and then the menu returns to the
        // foreground.
        game.pause().stop().destroy();
        menuScreen.pause().resume();
        idle(600);

        assertEquals(View.VISIBLE, menu.findViewById(R.id.menucontinuegamebutton).getVisibility());
        menu.findViewById(R.id.menunewgamebutton).performClick();
        Dialog ask = Screens.latestDialog();
        assertTrue(ask.isShowing());
        assertEquals(message(MessageKey.DialogNewGameText), text(ask, R.id.CustomAlertTextView));
        // Cancel closes the dialog, starts no screen and leaves the autosave on disk.
        ask.findViewById(R.id.CustomAlertNegativeButton).performClick();
        idle(600);
        assertFalse(ask.isShowing());
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertTrue(Screens.save("autosave.pt1").exists());

        menu.findViewById(R.id.menunewgamebutton).performClick();
        Dialog again = Screens.latestDialog();
        assertTrue(again.isShowing());
        // Yes deletes the autosave and resets the world, with item entry 3 back at 0 (the location
        // where the world data starts the key), and then starts the game screen.
        again.findViewById(R.id.CustomAlertPositiveButton).performClick();
        idle(600);
        assertFalse(again.isShowing());
        assertFalse(Screens.save("autosave.pt1").exists());
        assertEquals(0, Screens.world().state.items.get(3).getFirst());
        follow(menu, MainGameActivity.class);
    }

    /** Job 2: a save that fails to load is reported; here the command save stands in for it. */
    @Test
    public void menuReportsAnAutosaveThatFailedToLoad() throws Exception
    {
        // Builds a damaged autosave beside a good command save: the same bytes go into both files,
        // then the middle byte of the autosave is flipped by XOR with 0x55, so the two files
        // differ only there.
        ActivityController<MainGameActivity> game = Screens.newGame();
        Screens.play(game.get(), "move driftwood", "take key");
        game.pause();
        // The autosave exists to be read here only once the game has been paused.
        byte[] saved = Files.readAllBytes(Screens.save("autosave.pt1").toPath());
        Files.write(Screens.save("autocmd.pt1").toPath(), saved);
        saved[saved.length / 2] ^= 0x55;
        Files.write(Screens.save("autosave.pt1").toPath(), saved);

        // Drops the loaded game so the menu must load it from disk, as a new process would.
        Screens.relaunch();
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();

        Dialog error = Screens.latestDialog();
        assertTrue(error.isShowing());
        // The menu reports that only the autosave failed and still offers Continue. The restored
        // world has item entry 3 at 9997, the key-ring location, as it was after "take key".
        assertEquals(message(MessageKey.OnlyAutoSaveFileLoadFailedMessage), text(error, R.id.CustomErrorTextView));
        error.findViewById(R.id.CustomErrorOKButton).performClick();
        idle(600);
        assertFalse(error.isShowing());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menucontinuegamebutton).getVisibility());
        assertEquals(9997, Screens.world().state.items.get(3).getFirst());
    }

    /** Job 3: the eight questions, each opening the viewer with its heading and answer. */
    @Test
    public void questionsListEightQuestionsAndShowEachAnswer()
    {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.menuqandabutton).performClick();
        QuestionsMainActivity questions = follow(menu, QuestionsMainActivity.class).get();

        assertEquals(message(MessageKey.QandAHeading), text(questions, R.id.questions_main_title));
        assertEquals(message(MessageKey.QandAIntroText), text(questions, R.id.qustions_main_introduction));
        // The two arrays run in parallel: the first button belongs to AuthorsStory and buttons 2
        // to 8 belong to Question1 to Question7. So names[i] plus a suffix gives the key for
        // button i; for example, i = 1 gives Question1ButtonText, Question1Heading and
        // Question1Answer.
        int[] buttons = {R.id.question1button, R.id.question2button, R.id.question3button, R.id.question4button,
            R.id.question5button, R.id.question6button, R.id.question7button, R.id.question8button};
        String[] names = {"AuthorsStory", "Question1", "Question2", "Question3", "Question4", "Question5", "Question6", "Question7"};
        for (int i = 0; i < buttons.length; i++)
        {
            assertEquals(message(MessageKey.valueOf(names[i] + "ButtonText")), text(questions, buttons[i]));
            // Each click starts one viewer, which follow builds from that intent; the viewer's
            // back button must finish it before the next question.
            questions.findViewById(buttons[i]).performClick();
            QuestionViewerActivity viewer = follow(questions, QuestionViewerActivity.class).get();
            assertEquals(message(MessageKey.valueOf(names[i] + "Heading")), text(viewer, R.id.questions_viewer_title));
            assertEquals(message(MessageKey.valueOf(names[i] + "Answer")), text(viewer, R.id.qustions_viewer_main_text));
            viewer.findViewById(R.id.questionviewerbackbutton).performClick();
            assertTrue(viewer.isFinishing());
        }
        questions.findViewById(R.id.questionmainbackbutton).performClick();
        assertTrue(questions.isFinishing());
    }

    /** Job 4. */
    @Test
    public void aboutAndCreditsShowTheirTextsAndGoBack()
    {
        // About and Credits are both opened from one menu instance, and each follow consumes the
        // intent that was just started.
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();

        menu.findViewById(R.id.menuabout).performClick();
        AboutActivity about = follow(menu, AboutActivity.class).get();
        assertEquals(message(MessageKey.MenuTitleAbout), text(about, R.id.about_main_title));
        assertEquals(message(MessageKey.MainGameDescription), text(about, R.id.about_main_introduction));
        assertEquals(message(MessageKey.AndroidLicenseText), text(about, R.id.about_legal));
        about.findViewById(R.id.aboutbackbutton).performClick();
        assertTrue(about.isFinishing());

        menu.findViewById(R.id.menucredits).performClick();
        CreditsActivity credits = follow(menu, CreditsActivity.class).get();
        assertEquals(message(MessageKey.CreditsTitle), text(credits, R.id.credits_main_title));
        assertEquals(message(MessageKey.CreditsText), text(credits, R.id.credits_main_text));
        credits.findViewById(R.id.creditsbackbutton).performClick();
        assertTrue(credits.isFinishing());
    }
}
