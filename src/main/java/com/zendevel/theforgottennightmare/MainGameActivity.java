/*
 * Runs the game screen. On create it sizes the bottom control panel and the title bar image from
 * the screen metrics and registers itself as the listener of the shared game data. onPause
 * detaches that listener, stores the command count, starts an autosave, and copies the visible
 * transcript into appState.messageLog. onResume fades the three panels in, then does one of two
 * things: it reloads the world when appState.ready was set by the menu, or it rebuilds the text
 * stack from that saved log. The remaining public methods handle autosave counting, panel fade-in,
 * panel reset and the rating prompt.
 */
package com.zendevel.theforgottennightmare;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.activity.DelayedTask;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import adventure.command.GameListener;
import adventure.command.GameResources;
import adventure.command.MessageKey;
import adventure.command.MessageLog;

import app.joystick.ControlsHost;
import app.joystick.PendingTask;
import app.joystick.RateMeClickListener;
import app.joystick.RateMeDismissListener;
import app.joystick.SaveTask;
import app.joystick.SizedTextView;
import app.joystick.TopControlsCheckListener;

import compat.ClickDispatcher;

import util.ButtonFactory;

import java.util.ArrayList;

import audio.RoomQuote;

public class MainGameActivity extends AppCompatActivity implements GameListener, ControlsHost
{
    public final boolean ready = true;

    public FrameLayout topMenuLayout;
    public CompleteTopControls topControls;
    public CompleteBottomControls bottomControls;

    public ToggleButton optionsToggle;

    /**
     * Counts commands since the last "autocmd." save. trackCommand resets it after its 11th
     * increment, and onResume sets it back to 0.
     */
    public int autoSaveCounter;
    /**
     * Restored from preference 10 in onResume and written back in onPause. showRateMeDialog
     * compares it with COMMAND_COUNT_BEFORE_RATE_ME and lowers it after showing the dialog.
     */
    public int commandCount;

    public final GameResources appState = GameResources.getInstance();

    /**
     * Filled on the first onResume or showControls with the top menu, top controls and bottom
     * controls. The size check keeps those three from being added a second time.
     */
    public final ArrayList<View> animatedViews = new ArrayList<>();

    @Override
    public final void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        super.setVolumeControlStream( AudioManager.STREAM_MUSIC );

        // Effects stay off while this screen is active; MenuButtonClicked turns them back on
        // before finishing.
        appState.effectsEnabled = false;

        setContentView( R.layout.activity_main_game );

        if ( !getResources().getBoolean( R.bool.istablet ) )
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Size the bottom controls from the screen size

        bottomControls = findViewById( R.id.CompleteBottomView );
        // All three panels start fully transparent and are only made visible by the fade-in in
        // onResume or showControls.
        bottomControls.setAlpha( 0.0f );

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomControls.getLayoutParams();

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        int screenHeight = 0;
        int screenWidth = 0;

        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        boolean tablet = getResources().getBoolean( R.bool.istablet );

        // Any orientation other than landscape, including an undefined one, counts as portrait
        // here.
        boolean isPortrait = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;

        // A tablet in landscape uses 40% of the shorter side, and every other case uses 35% of the
        // longer side. For example, a 1080x1920 phone gives 1920*0.35 = 672 px, and a 2560x1600
        // tablet in landscape gives 1600*0.4 = 640 px.
        float len = tablet && !isPortrait ?

                            Math.min( screenWidth, screenHeight ) * 0.4f

                        :

                            Math.max( screenWidth, screenHeight ) * 0.35f;

        // The panel height never drops below 220 px; for example, a 480x600 screen gives 600*0.35
        // = 210, which is raised to 220.
        int height = Math.max( (int) len, 220 );
        lp.height = height;
        // If the panel already knows its width (x > 0), the height just stored completes its size,
        // so the layout is marked ready and the controls are laid out immediately.
        bottomControls.screenSize.y = height;
        if ( bottomControls.screenSize.x > 0 )
        {
            bottomControls.layoutReady = true;
            bottomControls.layoutControls();
        }
        bottomControls.setLayoutParams( lp );
        bottomControls.pendingTask = new PendingTask( MainGameActivity.this );

        topControls = findViewById( R.id.CompleteTopView );
        topControls.setAlpha( 0.0f );
        topControls.pendingTask = new PendingTask( MainGameActivity.this );

        topMenuLayout = findViewById( R.id.TopMenuLayout );

        topMenuLayout.setAlpha( 0.0f );

        // Registering here, and again in onResume, routes game callbacks to this activity until
        // onPause clears the listener.
        appState.loadGameData( MainGameActivity.this ).listener = MainGameActivity.this;

        {
            ///////// MENU BAR BACKGROUND

            Context context = getApplicationContext();

            // w is the width left for the title image: the screen width minus twice the title
            // buffer, twice the controls margin and two menu button widths. m is the bar height
            // minus its vertical margin.
            int screenW = context.getResources().getDisplayMetrics().widthPixels;

            int w = screenW - (int)getResources().getDimension(R.dimen.TitleToButtonMinimumBuffer) * 2 - (int)getResources().getDimension(R.dimen.ControlsMargin) * 2;
            w = w - (int)getResources().getDimension(R.dimen.MenuButtonWidth) * 2;

            int t = (int)getResources().getDimension(R.dimen.TopMenuVerticalMargin);
            int m = (int)getResources().getDimension(R.dimen.TopMenuBarHeight) - t;

            Point dim = ButtonFactory.getDrawableSize( R.drawable.title_back, getResources() );
            float ratio = (float)dim.x / dim.y;

            // The drawable's aspect ratio is kept: the width is ratio*m capped at w, and the
            // height is recomputed from that width. For example, a 400x100 drawable (ratio 4) with
            // m = 80 and w = 250 gives width min(250, 320) = 250 and height round(62.5) = 63.
            int width = Math.min( w, Math.round( ratio * m ) );
            height = Math.round( width/ratio );

            dim = new Point( width, height );

            // The image is centred horizontally on the screen and vertically within the top bar's
            // height.
            int left = screenW / 2 - width / 2;

            int top = (int)getResources().getDimension(R.dimen.TopMenuBarHeight) / 2 - height / 2;

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( dim.x, dim.y );
            params.topMargin = top;
            params.leftMargin = left;

            View background = new View( this );
            background.setBackgroundResource( R.drawable.title_back );

            background.setContentDescription( appState.loadGameData( MainGameActivity.this ).state.getMessage( MessageKey.TitleButtonDescription ) );

            background.setLayoutParams( params );

            topMenuLayout.addView( background );
        }

        ///////// MENU BUTTON

        Button menuButton = findViewById( R.id.MenuButton );
        menuButton.setContentDescription( appState.loadGameData( MainGameActivity.this ).state.getMessage( MessageKey.MainMenuButtonDescription ) );

        menuButton.setOnClickListener( new ClickDispatcher( 5, this ) );

        ///////// OPTIONS BUTTON

        optionsToggle = findViewById( R.id.OptionsButton );

        //noinspection ConstantConditions
        optionsToggle.setContentDescription( appState.loadGameData( MainGameActivity.this ).state.getMessage( MessageKey.OptionsButtonDescription ) );

        optionsToggle.setOnCheckedChangeListener( new TopControlsCheckListener( this, 2 ) );

    }

    @Override
    public final void onPause()
    {
        super.onPause();

        {
            // Clearing the listener and ready before saving keeps the game data from calling back
            // into, or taking input for, a paused screen.
            appState.loadGameData( this ).listener = null;
            appState.loadGameData( this ).ready = false;
        }

        {
            // Stores commandCount as preference 10 so onResume can restore it, then starts a
            // SaveTask with the "autosave." name.
            ButtonFactory.putInt( getApplicationContext(), 10, commandCount );

            new SaveTask( MainGameActivity.this ).execute( "autosave." );
        }


        // Each SizedTextView child of the text stack is logged with its text and kind, in display
        // order; other child views are skipped. The separator position is kept in
        // appState.maxRepeat, and onResume rebuilds the stack from both.
        if ( topControls != null )
        {
            MessageLog log = new MessageLog();

            log.pending = true;

            int children = topControls.textStack.getChildCount();

            for ( int child = 0; child < children; child++ )
            {
                View view = topControls.textStack.getChildAt( child );

                if (view instanceof SizedTextView)
                {
                    SizedTextView sized = (SizedTextView)view;

                    log.log( sized.getText().toString(), sized.kind );
                }
            }

            appState.messageLog = log;
            appState.maxRepeat  = topControls.separatorPos;
        }

        ButtonFactory.putInt( getApplicationContext(), 10, commandCount );

        new SaveTask( MainGameActivity.this ).execute( "autosave." );

        // Leaving the game screen turns effects off.
        appState.effectsEnabled = false;
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        {
            if ( animatedViews.size() == 0 )
            {
                animatedViews.add( topMenuLayout );
                animatedViews.add( topControls );
                animatedViews.add( bottomControls );
            }

            // The panels fade in over 1000 ms, and the DelayedTask is posted to run once that fade
            // has finished.
            int duration = 1000;

            ButtonFactory.fadeInViews( animatedViews, duration );

            new Handler().postDelayed( new DelayedTask( 11, MainGameActivity.this ), duration );
        }

        autoSaveCounter = 0;

        // Defaults to 0 when preference 10 has never been stored.
        commandCount = ButtonFactory.getInt( getApplicationContext(), 10, 0 );

        // Undoes what onPause did, so game callbacks and input reach this screen again.
        appState.loadGameData( MainGameActivity.this ).listener = MainGameActivity.this;
        appState.loadGameData( MainGameActivity.this ).ready = true;

        // ready is set by startNewGame: the world is reloaded once and the flag is cleared, so a
        // later resume restores the log instead.
        if ( appState.ready )
        {
            // Both branches cover the walkthrough and uncheck the options toggle before the text
            // is restored or regenerated.
            topControls.coverWalkthrough();
            optionsToggle.setChecked( false );

            topControls.begin();

            appState.loadGameData( MainGameActivity.this ).reloadWorld();

            appState.ready = false;
        }
        else
        {
            topControls.coverWalkthrough();
            optionsToggle.setChecked( false );

            MessageLog messages = appState.messageLog;
            int maxRepeat       = appState.maxRepeat;

            // When there is no saved log (null, a null list or an empty list), the localized
            // single-word look command is processed so the screen gets fresh text.
            if ( messages == null || messages.messages == null || messages.messages.size() == 0 )
            {
                appState.loadGameData( MainGameActivity.this ).processCommand( appState.loadGameData( MainGameActivity.this ).state.getMessage( MessageKey.SingleWordLook ) );
            }
            else
            {
                // The stack is emptied first, so setSegments rebuilds it from the saved messages
                // alone.
                topControls.updatePending = false;

                topControls.textStack.removeAllViews();

                RoomQuote quote = topControls.gameResources.loadGameData( topControls.getContext() ).getQuote();

                // A quote still waiting to show is carried into the rebuilt list, and game input is
                // held back until it is shown.
                if ( quote != null && quote.offset != 0 )
                topControls.updatePending = true;

                topControls.textStack.setSegments( messages.messages, false, topControls.windowSize.y, topControls.updatePending );

                // The separator saved in onPause (or Integer.MAX_VALUE after startNewGame) is
                // restored.
                topControls.separatorPos = maxRepeat;

                // The pre-draw listener is added to the scroll view's observer, guarded by
                // topControls' observer still being alive.
                if ( topControls.getViewTreeObserver().isAlive() )
                {
                    topControls.scroll.getViewTreeObserver().addOnPreDrawListener( topControls.preDrawListener );
                }
            }

            // A pending quote overrides the ready = true set above, keeping the game data not
            // ready until the quote is shown.
            if ( topControls.updatePending )
            {
                appState.loadGameData( MainGameActivity.this ).ready = false;
            }
        }
    }

    /**
     * Plays the button-up sound, turns effects back on for the next screen and finishes this
     * activity.
     */
    public void MenuButtonClicked(View v) {
        appState.playSound(appState.soundButtonUp);

        appState.effectsEnabled = true;

        finish();
    }

    /**
     * Starts an "autocmd." save on every 11th call. Calls 1 to 10 only count up; call 11 pushes
     * the counter to 11, which is above 10, so the counter resets to 0 and a SaveTask runs.
     */
    public final void trackCommand()
    {
        autoSaveCounter++;
        if ( autoSaveCounter > 10 )
        {
            autoSaveCounter = 0;

            new SaveTask( MainGameActivity.this ).execute( "autocmd." );
        }
    }

    /**
     * Makes the text stack's current separator the saved position, schedules the pre-draw
     * listener, clears updatePending and fades the panels in over 500 ms. The bottom panel is then
     * expanded only if preference 8 is false, which is also its default when unset. resetControls
     * sets preference 8 to true, and the menu's startNewGame sets it back to false.
     */
    public final void showControls()
    {
        topControls.separatorPos = topControls.textStack.separatorY;
        if ( topControls.getViewTreeObserver().isAlive() )
        {
            topControls.scroll.getViewTreeObserver().addOnPreDrawListener( topControls.preDrawListener );
        }

        topControls.updatePending = false;

        if ( animatedViews.size() == 0 )
        {
            animatedViews.add( topMenuLayout );
            animatedViews.add( topControls );
            animatedViews.add( bottomControls );
        }

        int duration = 500;

        ButtonFactory.fadeInViews( animatedViews, duration );

        if ( ButtonFactory.getBoolean( MainGameActivity.this, 8, false ) )
        return;

        bottomControls.expand();
    }

    /**
     * Hides the three lists, disables the buttons and collapses the panel, then blocks game input
     * and sets preferences 8 and 9.
     */
    public final void resetControls()
    {
        // Each list and button is null-checked separately, so the reset works even when only some
        // of the controls exist.
        if ( bottomControls.leftList != null )
        {
            bottomControls.leftList.hide();
        }
        if ( bottomControls.rightList != null )
        {
            bottomControls.rightList.hide();
        }
        if ( bottomControls.hiddenList != null )
        {
            bottomControls.hiddenList.hide();
        }
        if ( bottomControls.executeButton != null )
        {
            bottomControls.executeButton.setEnabled( false );
        }
        if ( bottomControls.mapToggle != null )
        {
            bottomControls.mapToggle.setEnabled( false );
        }
        if ( bottomControls.joystick != null )
        {
            bottomControls.joystick.enabled = Boolean.FALSE;
        }
        if ( bottomControls.mapToggle != null )
        {
            bottomControls.mapToggle.setChecked( false );
        }
        bottomControls.collapse();

        appState.loadGameData( MainGameActivity.this ).ready = false;

        // With preference 8 true, later showControls calls leave the bottom panel collapsed.
        ButtonFactory.putBoolean( getApplicationContext(), 8, true );
        ButtonFactory.putBoolean( getApplicationContext(), 9, true );
    }

    /**
     * Shows the rating dialog only when preference 12 is false, the store review link resource is
     * non-null, and commandCount is above COMMAND_COUNT_BEFORE_RATE_ME.
     */
    public final void showRateMeDialog()
    {
        boolean neverShowAgain = ButtonFactory.getBoolean( getApplicationContext(), 12, false );

        String link = getApplicationContext().getResources().getString( R.string.storereviewlink );

        // Once preference 12 is set, the count is zeroed on every call, so it never builds up
        // toward the threshold.
        if ( neverShowAgain )
        {
            commandCount = 0;
        }

        if ( link != null && !neverShowAgain && commandCount > getResources().getInteger( R.integer.COMMAND_COUNT_BEFORE_RATE_ME ) )
        {
            // For example, with a threshold of 50, a count of 51 shows the dialog and drops to 41.
            // The count must then climb above 50 again before the dialog can reappear.
            commandCount -= 10; // won't display again until another 10 commands have elapsed

            View view = getLayoutInflater().inflate( R.layout.dialog_rate_me, null, false );

            AlertDialog.Builder dialog = new AlertDialog.Builder( MainGameActivity.this );
            // The back key and outside touches cannot dismiss the dialog; each button listener is
            // given the dialog so it can close it.
            dialog.setCancelable( false );
            dialog.setView( view );

            AlertDialog rateMeDialog = dialog.create();

            TextView textView = view.findViewById( R.id.RateMeTextPrompt );
            textView.setText( appState.loadGameData( MainGameActivity.this ).state.getMessage( MessageKey.RateMePrompt ) );

            ImageButton rateItNow = view.findViewById( R.id.RateMeRateNowButton );
            rateItNow.setContentDescription( appState.loadGameData( MainGameActivity.this ).state.getMessage( MessageKey.RateNowDescription ) );
            rateItNow.setOnClickListener( new RateMeClickListener( MainGameActivity.this, rateMeDialog, link ) );

            ImageButton remindMeLater = view.findViewById( R.id.RateMeRemindMeLaterButton );
            remindMeLater.setContentDescription( appState.loadGameData( MainGameActivity.this ).state.getMessage( MessageKey.RemindMeDescription ) );
            remindMeLater.setOnClickListener( new RateMeClickListener( MainGameActivity.this, MainGameActivity.this, rateMeDialog, 0 ) );

            ImageButton neverShowAgainButton = view.findViewById( R.id.RateMeNeverAskAgainButton );
            neverShowAgainButton.setContentDescription( appState.loadGameData( MainGameActivity.this ).state.getMessage( MessageKey.NeverRemindMeDescription ) );
            neverShowAgainButton.setOnClickListener( new RateMeClickListener( MainGameActivity.this, MainGameActivity.this, rateMeDialog, 1 ) );

            rateMeDialog.setOnDismissListener( new RateMeDismissListener( MainGameActivity.this, MainGameActivity.this ) );
            rateMeDialog.show();
        }
    }
}
