/*
 * Shows the splash image for two seconds and then hands off to a DelayedTask built with 12 and
 * this activity, posted through a Handler. First it resets stored preference 8 and applies the
 * same volume, orientation and fullscreen setup as the other screens. It then loads the game data
 * with the application context before reading the image's accessibility text from it.
 */
package com.zendevel.theforgottennightmare;

import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.activity.DelayedTask;
import androidx.appcompat.app.AppCompatActivity;

import adventure.command.GameResources;
import adventure.command.MessageKey;

import util.ButtonFactory;

public class SplashScreenActivity extends AppCompatActivity {
	
	public final GameResources resourceProvider = GameResources.getInstance();
	
	@Override public final void onCreate(final Bundle state) {
		super.onCreate(state);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Preference 8 (controls disabled) is cleared here, before any other screen has been created.
		ButtonFactory.putBoolean(this.getApplicationContext(), 8, false);
		
		if(this.getResources().getBoolean(R.bool.istablet) == false) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		this.setContentView(R.layout.splashscreen);
		
		// The return value is discarded here. The lookup below calls loadGameData again with the
		// activity itself.
		this.resourceProvider.loadGameData(this.getApplicationContext());

		final ImageView splashImageView = (ImageView)this.findViewById(R.id.splashimageview);
		
		//Setting the content description that is used in accessibility mode for the view.
		splashImageView.setContentDescription(this.resourceProvider.loadGameData(this).state.getMessage(MessageKey.SplashScreenImageDescription));
		
		// The no-argument Handler binds to the current thread's looper, which here is the main
		// thread. The task therefore runs on the UI thread 2000 milliseconds after onCreate.
		new Handler().postDelayed(new DelayedTask(12, this), 2000L);
	}
}
