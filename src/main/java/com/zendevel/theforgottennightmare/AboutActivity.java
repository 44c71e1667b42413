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

public class AboutActivity extends AppCompatActivity {
    public final GameResources appState = GameResources.getInstance();

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_about);
        if (!getResources().getBoolean(R.bool.istablet)) {
            // Phones are locked to portrait; tablets may rotate.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        TextView textView = (TextView) findViewById(R.id.about_main_title);
        GameResources gameResources = this.appState;
        WorldController loadGameData = gameResources.loadGameData(this);
        MessageKey messageKey = MessageKey.MenuTitleAbout;
        textView.setText(loadGameData.state.getMessage(messageKey));
        TextView textView2 = (TextView) findViewById(R.id.about_main_introduction);
        WorldController loadGameData2 = gameResources.loadGameData(this);
        MessageKey messageKey2 = MessageKey.MainGameDescription;
        textView2.setText(loadGameData2.state.getMessage(messageKey2));
        ImageButton imageButton = (ImageButton) findViewById(R.id.aboutbackbutton);
        WorldController loadGameData3 = gameResources.loadGameData(this);
        MessageKey messageKey3 = MessageKey.NavigationBack;
        imageButton.setContentDescription(loadGameData3.state.getMessage(messageKey3));
        // The code 3 chooses this listener's action, which is defined in ClickDispatcher.
        imageButton.setOnClickListener(new ClickDispatcher(3, this));
        WorldController loadGameData4 = gameResources.loadGameData(this);
        MessageKey messageKey4 = MessageKey.AndroidLicenseText;
        String licenseText = loadGameData4.state.getMessage(messageKey4);
        TextView textView3 = (TextView) findViewById(R.id.about_legal);
        textView3.setText(licenseText);
    }
}
