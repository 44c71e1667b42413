/*
 * Builds the credits screen the same way as the about screen: it runs fullscreen, puts the volume
 * keys on the music stream, locks phones to portrait, and fills the title, back-button description
 * and credits text from the game's message table.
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

public class CreditsActivity extends AppCompatActivity {
    /**
     * Shared GameResources instance; loadGameData(this) is called once for each string.
     */
    public final GameResources appState = GameResources.getInstance();

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // FLAG_FULLSCREEN hides the status bar while this activity is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_credits);
        // The istablet resource is false on phones, which are then held in portrait, while tablets
        // keep free rotation.
        if (!getResources().getBoolean(R.bool.istablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        TextView textView = findViewById(R.id.credits_main_title);
        textView.setText(appState.loadGameData(this).state.getMessage(MessageKey.CreditsTitle));
        ImageButton imageButton = findViewById(R.id.creditsbackbutton);
        imageButton.setContentDescription(appState.loadGameData(this).state.getMessage(MessageKey.NavigationBack));
        // The code 4 chooses this listener's action in ClickDispatcher.
        imageButton.setOnClickListener(new ClickDispatcher(4, this));
        String creditsText = appState.loadGameData(this).state.getMessage(MessageKey.CreditsText);
        TextView textView2 = findViewById(R.id.credits_main_text);
        textView2.setText(creditsText);
    }
}
