/*
 * Builds the about screen: it runs fullscreen, lets the volume keys control the music stream,
 * locks phones to portrait, and fills the title, introduction, back-button description and license
 * text with strings from the loaded game's message table.
 */
package com.zendevel.theforgottennightmare;

import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import compat.ClickDispatcher;

import adventure.command.GameResources;
import adventure.command.MessageKey;

public class AboutActivity extends AppCompatActivity {
    /**
     * Shared GameResources instance; every text below is fetched through its loadGameData(this).
     */
    public final GameResources appState = GameResources.getInstance();

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Hardware volume keys change the music stream volume while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout must be set before the findViewById calls below, because they look up views
        // in it.
        setContentView(R.layout.activity_about);
        if (!getResources().getBoolean(R.bool.istablet)) {
            // Phones are locked to portrait; tablets may rotate.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        TextView textView = findViewById(R.id.about_main_title);
        textView.setText(appState.loadGameData(this).state.getMessage(MessageKey.MenuTitleAbout));
        TextView textView2 = findViewById(R.id.about_main_introduction);
        textView2.setText(appState.loadGameData(this).state.getMessage(MessageKey.MainGameDescription));
        ImageButton imageButton = findViewById(R.id.aboutbackbutton);
        // An ImageButton has no text of its own, so the content description gives screen readers
        // its label.
        imageButton.setContentDescription(appState.loadGameData(this).state.getMessage(MessageKey.NavigationBack));
        // The code 3 chooses this listener's action, which is defined in ClickDispatcher.
        imageButton.setOnClickListener(new ClickDispatcher(3, this));
        String licenseText = appState.loadGameData(this).state.getMessage(MessageKey.AndroidLicenseText);
        TextView textView3 = findViewById(R.id.about_legal);
        textView3.setText(licenseText);
    }
}
