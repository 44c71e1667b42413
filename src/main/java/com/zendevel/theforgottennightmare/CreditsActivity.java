package com.zendevel.theforgottennightmare;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import activity.ActivityClickListener;
import activity.BaseActivity;

import adventure.command.GameResources;
import game.GameState;
import adventure.command.MessageKey;

public class CreditsActivity extends BaseActivity {
    public final GameResources gameResources = GameResources.getInstance();

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 3 is STREAM_MUSIC and 1024 is FLAG_FULLSCREEN, the same settings as the about screen.
        setVolumeControlStream(3);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_credits);
        // Phones stay in portrait; tablets may rotate.
        if (!getResources().getBoolean(R.bool.istablet)) {
            setRequestedOrientation(1);
        }
        TextView textView = (TextView) findViewById(R.id.credits_main_title);
        GameResources gameResources = this.gameResources;
        GameState loadGameData = gameResources.loadGameData(this);
        MessageKey messageKey = MessageKey.CreditsTitle;
        textView.setText(loadGameData.strings.get(messageKey));
        ImageButton imageButton = (ImageButton) findViewById(R.id.creditsbackbutton);
        GameState loadGameData2 = gameResources.loadGameData(this);
        MessageKey messageKey2 = MessageKey.NavigationBack;
        imageButton.setContentDescription(loadGameData2.strings.get(messageKey2));
        // The code 4 chooses this listener's action in ActivityClickListener.
        imageButton.setOnClickListener(new ActivityClickListener(4, this));
        GameState loadGameData3 = gameResources.loadGameData(this);
        MessageKey messageKey3 = MessageKey.CreditsText;
        String creditsText = loadGameData3.strings.get(messageKey3);
        TextView textView2 = (TextView) findViewById(R.id.credits_main_text);
        textView2.setText(creditsText);
    }
}
