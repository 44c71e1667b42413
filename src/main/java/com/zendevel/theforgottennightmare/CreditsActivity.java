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
import adventure.command.WorldController;
import adventure.command.MessageKey;

public class CreditsActivity extends AppCompatActivity {
    public final GameResources appState = GameResources.getInstance();

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_credits);
        // Phones stay in portrait; tablets may rotate.
        if (!getResources().getBoolean(R.bool.istablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        TextView textView = (TextView) findViewById(R.id.credits_main_title);
        GameResources gameResources = this.appState;
        WorldController loadGameData = gameResources.loadGameData(this);
        MessageKey messageKey = MessageKey.CreditsTitle;
        textView.setText(loadGameData.state.getMessage(messageKey));
        ImageButton imageButton = (ImageButton) findViewById(R.id.creditsbackbutton);
        WorldController loadGameData2 = gameResources.loadGameData(this);
        MessageKey messageKey2 = MessageKey.NavigationBack;
        imageButton.setContentDescription(loadGameData2.state.getMessage(messageKey2));
        // The code 4 chooses this listener's action in ClickDispatcher.
        imageButton.setOnClickListener(new ClickDispatcher(4, this));
        WorldController loadGameData3 = gameResources.loadGameData(this);
        MessageKey messageKey3 = MessageKey.CreditsText;
        String creditsText = loadGameData3.state.getMessage(messageKey3);
        TextView textView2 = (TextView) findViewById(R.id.credits_main_text);
        textView2.setText(creditsText);
    }
}
