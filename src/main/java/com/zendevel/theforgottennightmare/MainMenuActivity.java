/*
 * Runs the main menu. It labels its buttons with localized messages from the shared game data and
 * gives each button a MainMenuClickListener with its own index. On every resume it decides which
 * optional buttons to show and fades the menu in; if a saved game was expected but failed to load,
 * it also shows an error dialog. startNewGame deletes the "pt1" save files, marks the shared state
 * for a fresh game and calls startGame. startGame fades the menu out and posts a DelayedStart
 * carrying the intent for MainGameActivity.
 */
package com.zendevel.theforgottennightmare;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import adventure.command.GameResources;
import adventure.command.MessageKey;

import app.joystick.FadeAnimation;
import app.joystick.MainMenuClickListener;
import app.joystick.ErrorDismissListener;
import app.joystick.ErrorOkClickListener;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import util.ButtonFactory;

import tasks.DelayedStart;

import java.util.ArrayList;
import java.util.Arrays;

public class MainMenuActivity extends AppCompatActivity
{
    public RelativeLayout mainMenuLayout;

    /**
     * Set by every startGame call and cleared in onResume; while it is true, startGame does
     * nothing further.
     */
    public boolean launching;

    public static final int DEFAULT_VALUE = 0;

    public final GameResources appState = GameResources.getInstance();

    public MainMenuActivity()
    {
        this.launching = false;
        this.dismissed = false;
    }

    @Override
    public final void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        super.setVolumeControlStream( AudioManager.STREAM_MUSIC );

        // Effects are on while the menu is showing; the game screen turns them off.
        appState.effectsEnabled = true;

        setContentView( R.layout.activity_main_menu );

        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );

        // Phones are locked to portrait, while tablets keep their free orientation.
        if ( !getResources().getBoolean( R.bool.istablet ) )
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        appState.initSounds( MainMenuActivity.this );

        // Sounds are initialised first; canPlay then comes from preference 6 and defaults to true
        // when unset.
        appState.canPlay = ButtonFactory.getBoolean( MainMenuActivity.this, 6, true );

        Button continueButton = findViewById( R.id.menucontinuegamebutton );
        Button newGameButton = findViewById( R.id.menunewgamebutton );
        Button qandaButton = findViewById( R.id.menuqandabutton );
        Button aboutButton = findViewById( R.id.menuabout );
        Button otherGamesButton = findViewById( R.id.menuothergames );
        Button creditsButton = findViewById( R.id.menucredits );

        ImageButton facebookButton = findViewById( R.id.menufacebooklink );
        ImageButton instagramButton = findViewById( R.id.menuinstagramlink );

        continueButton.setText( appState.loadGameData( MainMenuActivity.this ).state.getMessage( MessageKey.MenuItemContinue ) );
        newGameButton.setText( appState.loadGameData( MainMenuActivity.this ).state.getMessage( MessageKey.MenuItemNewGame ) );
        qandaButton.setText( appState.loadGameData( MainMenuActivity.this ).state.getMessage( MessageKey.MenuItemQandA ) );
        aboutButton.setText( appState.loadGameData( MainMenuActivity.this ).state.getMessage( MessageKey.MenuAbout ) );
        otherGamesButton.setText( appState.loadGameData( MainMenuActivity.this ).state.getMessage( MessageKey.MenuOtherGames ) );
        creditsButton.setText( appState.loadGameData( MainMenuActivity.this ).state.getMessage( MessageKey.MenuCredits ) );

        // The index is the only thing that differs between the listeners: continue, new game, Q&A,
        // about, other games, credits and the two link buttons get 0 to 7 in that order.
        continueButton.setOnClickListener( new MainMenuClickListener( MainMenuActivity.this, 0 ) );
        newGameButton.setOnClickListener( new MainMenuClickListener( MainMenuActivity.this, 1 ) );
        qandaButton.setOnClickListener( new MainMenuClickListener( MainMenuActivity.this, 2 ) );
        aboutButton.setOnClickListener( new MainMenuClickListener( MainMenuActivity.this, 3 ) );
        otherGamesButton.setOnClickListener( new MainMenuClickListener( MainMenuActivity.this, 4 ) );
        creditsButton.setOnClickListener( new MainMenuClickListener( MainMenuActivity.this, 5 ) );

        facebookButton.setOnClickListener( new MainMenuClickListener( MainMenuActivity.this, 6 ) );
        instagramButton.setOnClickListener( new MainMenuClickListener( MainMenuActivity.this, 7 ) );

        TextView title = findViewById( R.id.menutitle );
        TextView subtitle = findViewById( R.id.menusubtitle );
        TextView copyright = findViewById( R.id.menucopyright );

        title.setText( appState.loadGameData( MainMenuActivity.this ).state.getMessage( MessageKey.AppTitle ) );
        copyright.setText( appState.loadGameData( MainMenuActivity.this ).state.getMessage( MessageKey.AppCopyright ) );

        facebookButton.setContentDescription( appState.loadGameData( MainMenuActivity.this ).state.getMessage( MessageKey.MenuFacebookLinkText ) );
        instagramButton.setContentDescription( appState.loadGameData( MainMenuActivity.this ).state.getMessage( MessageKey.MenuInstagramLinkText ) );

        try
        {
            // The subtitle is the AppVersionPrefix message with "%V" replaced by this package's
            // versionName. If the package lookup throws, the stack trace is printed and the
            // subtitle keeps its layout text.
            subtitle.setText( appState.loadGameData( MainMenuActivity.this ).state.getMessage( MessageKey.AppVersionPrefix ).replace( "%V", getPackageManager().getPackageInfo( getPackageName(), 0 ).versionName ) );
        }
        catch ( PackageManager.NameNotFoundException e )
        {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPause()
    {
        super.onPause();
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        appState.effectsEnabled = true;

        {
            Button otherGamesButton = findViewById( R.id.menuothergames );

            // The other-games button shows only when the installer name reported by PackageManager
            // is one of the two listed. A null installer name also hides it. Whenever it is
            // hidden, preference 12 is set, and MainGameActivity.showRateMeDialog treats that flag
            // as the player having opted out.
            ArrayList<String> installers = new ArrayList<>( Arrays.asList( "com.android.vending", "com.google.android.feedback" ) );

            String installer = getPackageManager().getInstallerPackageName( getPackageName() );

            if ( installer != null && installers.contains( installer ) )
            {
                otherGamesButton.setVisibility( View.VISIBLE );
            }
            else
            {
                otherGamesButton.setVisibility( View.GONE );

                ButtonFactory.putBoolean( MainMenuActivity.this, 12, true );
            }
        }

        {
            // Continue is visible only when preference 3 is true and at least one of the autocmd
            // or autosave loads succeeded.
            boolean saveLoadEnabled = ButtonFactory.getBoolean( MainMenuActivity.this, 3, false );

            Button continueButton = findViewById( R.id.menucontinuegamebutton );

            if ( continueButton != null )
            {
                if ( ( saveLoadEnabled && ( appState.autocmdLoaded || appState.autosaveLoaded ) ) )
                {
                    continueButton.setVisibility( View.VISIBLE );
                }
                else
                {
                    continueButton.setVisibility( View.GONE );
                }
            }
        }

        {
            ButtonFactory.getBoolean( getApplicationContext(), 9, false );

            Button qandaButton = findViewById( R.id.menuqandabutton );
            if ( qandaButton != null )
            {
                qandaButton.setVisibility( View.VISIBLE );
            }
        }

        {
            Button creditsButton = findViewById( R.id.menucredits );
            if ( creditsButton != null )
            {
                creditsButton.setVisibility( View.VISIBLE );
            }
        }

        // The fade-in uses the same duration as the fade-out in startGame.
        int duration = getResources().getInteger( R.integer.QuoteDisappearingAnimationTime );

        if ( mainMenuLayout == null )
        {
            mainMenuLayout = findViewById( R.id.MainMenuLayout );
        }

        // Clearing first stops any running animation, such as the fade-out from an earlier
        // startGame, before the fade-in starts.
        mainMenuLayout.clearAnimation();

        Animation in = new FadeAnimation( MainMenuActivity.this, 1 );
        in.setDuration( duration );
        in.setInterpolator( new AccelerateDecelerateInterpolator() );

        mainMenuLayout.startAnimation( in );

        // Clearing the flag lets the menu launch the game again after returning to it.
        launching = false;

        // When preference 3 is set but the autosave failed to load, an error is shown; the message
        // depends on whether autocmdLoaded is also false.
        if ( ButtonFactory.getBoolean( MainMenuActivity.this, 3, false ) && !appState.autosaveLoaded )
        {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder( MainMenuActivity.this );

            View dialogView = getLayoutInflater().inflate( R.layout.custom_error_presenter_layout, null, false );
            dialogBuilder.setView( dialogView );

            String errorText = appState.loadGameData( MainMenuActivity.this ).state.getMessage( MessageKey.OnlyAutoSaveFileLoadFailedMessage );
            if ( !appState.autocmdLoaded )
            errorText = appState.loadGameData( MainMenuActivity.this ).state.getMessage( MessageKey.BothSaveFilesFailedMessage );

            String buttonText = appState.loadGameData( MainMenuActivity.this ).state.getMessage( MessageKey.SingleWordOK );

            TextView errorTextView = dialogView.findViewById( R.id.CustomErrorTextView );
            errorTextView.setText( errorText );

            // The dialog can be cancelled; both dismissing it and pressing OK go to listeners
            // created with code 0.
            dialogBuilder.setCancelable( true );
            dialogBuilder.setOnDismissListener( new ErrorDismissListener( MainMenuActivity.this, 0 ) );
            dialogBuilder.setTitle( null );

            AlertDialog dialog = dialogBuilder.create();

            Button button = dialogView.findViewById( R.id.CustomErrorOKButton );
            button.setText( buttonText );
            button.setOnClickListener( new ErrorOkClickListener( MainMenuActivity.this, dialog, 0 ) );

            dialog.show();
        }
        else
        {
            // With no error, both flags are set to true, so the continue-button check and this
            // dialog check both pass on later resumes until the flags are changed elsewhere.
            appState.autosaveLoaded = true;

            appState.autocmdLoaded = true;
        }
    }

    /**
     * Only the first call after a resume does anything. It fades the menu out over
     * QuoteDisappearingAnimationTime ms and posts the DelayedStart to run once that fade ends.
     * launching is set to true whether or not the body ran.
     */
    public final void startGame()
    {
        if ( !launching )
        {
            Intent intent = new Intent();
            intent.setClass( MainMenuActivity.this, MainGameActivity.class );

            int duration = getResources().getInteger( R.integer.QuoteDisappearingAnimationTime );

            if ( mainMenuLayout == null )
            {
                mainMenuLayout = findViewById( R.id.MainMenuLayout );
            }

            mainMenuLayout.clearAnimation();

            Animation in = new FadeAnimation( MainMenuActivity.this, 0 );
            in.setDuration( duration );
            in.setInterpolator( new AccelerateDecelerateInterpolator() );

            mainMenuLayout.startAnimation( in );

            duration = getResources().getInteger( R.integer.QuoteDisappearingAnimationTime );

            mainMenuLayout.postDelayed( new DelayedStart( MainMenuActivity.this,
                                            7,
                                                intent ), duration );
        }

        launching = true;
    }

    public final void startNewGame()
    {
        appState.playSound(appState.soundButtonDown);

        // New-game state: both save flags are set so that no load error appears later, ready
        // tells the game screen to reload, and the log is cleared.
        appState.autocmdLoaded = true;

        appState.autosaveLoaded = true;

        appState.ready = true;

        appState.messageLog = null;
        appState.maxRepeat  = Integer.MAX_VALUE;

        // The "pt1" save and command files are deleted when present, so the new game cannot
        // continue from an old autosave.
        String saveName = "autosave.".concat( "pt1" );
        String cmdName = "autocmd.".concat( "pt1" );

        boolean fileExists = ButtonFactory.fileExists( MainMenuActivity.this, saveName );
        boolean cmdExists = ButtonFactory.fileExists( MainMenuActivity.this, cmdName );

        if ( fileExists )
        {
            ButtonFactory.deleteFile( getApplicationContext(), saveName );
        }

        if ( cmdExists )
        {
            ButtonFactory.deleteFile( getApplicationContext(), cmdName );
        }

        // Setting preference 8 to false lets MainGameActivity.showControls expand the bottom panel
        // again after a previous reset.
        ButtonFactory.putBoolean( getApplicationContext(), 8, false );

        // The world is reloaded here, and again by the game screen's onResume, because ready has
        // just been set.
        appState.loadGameData( MainMenuActivity.this ).reloadWorld();

        startGame();
    }

    public boolean dismissed;
}
