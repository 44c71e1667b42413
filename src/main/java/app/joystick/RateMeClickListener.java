/*
 * Handles the buttons of the rate-me dialog by an action code. Code 0 resets the activity's
 * command counter, code 1 sets stored flag 12, and code 2 resets the counter and opens a store
 * URI. Each path plays the button sound and dismisses the dialog the listener was built with.
 */
package app.joystick;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.zendevel.theforgottennightmare.MainGameActivity;
import com.zendevel.theforgottennightmare.R;

import adventure.command.GameResources;
import adventure.command.WorldState;
import adventure.command.MessageKey;
import adventure.command.WorldController;
import util.ButtonFactory;

public final class RateMeClickListener implements View.OnClickListener
{
	public final int action;
	public final MainGameActivity activity;
	/**
	 * Holds either an Activity, which actions 0 and 1 cast it to, or the URI string used by action
	 * 2. A payload of the wrong type throws ClassCastException in onClick.
	 */
	public final Object payload;
	public final AlertDialog dialog;

	public RateMeClickListener(MainGameActivity activity, Activity activity2, AlertDialog dialog, int action)
	{
		this.action = action;
		this.activity = activity;
		this.payload = activity2;
		this.dialog = dialog;
	}

	/**
	 * Always builds the store-opening listener, action 2, with the URI string as its payload.
	 */
	public RateMeClickListener(MainGameActivity activity, AlertDialog dialog, String appPackageName)
	{
		int action = 2;

		this.action = action;
		this.activity = activity;
		this.dialog = dialog;
		this.payload = appPackageName;
	}

	@Override
	public final void onClick(View v)
	{
		int action = this.action;
		Object payload = this.payload;
		AlertDialog dialog = this.dialog;
		MainGameActivity activity = this.activity;

		switch (action)
		{
			case 0:
			{
				GameResources appState = activity.appState;
				appState.playSound(
					appState.
						soundButtonDown);
				Activity activityTemp = (Activity) payload;
				int commandCountBeforeRateMe = activityTemp
					.getResources()
					.getInteger(
						R.integer
							.COMMAND_COUNT_BEFORE_RATE_ME);
				// The integer division runs before the multiply. A COMMAND_COUNT_BEFORE_RATE_ME of
				// 10 gives 10 / 4 = 2, and 2 times 3 = 6. A value of 20 gives 15.
				activity.commandCount = (int) Math.round((commandCountBeforeRateMe / 4) * 3);
				dialog.dismiss();
				break;
			}

			case 1:
			{
				GameResources appState = activity.appState;
				appState
					.playSound(appState.soundButtonDown);
				Activity activityTemp = (Activity) payload;
				Context context = activityTemp.getApplicationContext();
				// Stored boolean 12 is set to true; the command counter is left unchanged on this
				// path.
				ButtonFactory
					.putBoolean(context, 12, true);
				dialog.dismiss();
				break;
			}

			case 2:
			default:
			{
				GameResources appState = activity.appState;
				appState.playSound(appState.soundButtonDown);
				int commandCountBeforeRateMe = activity
					.getResources()
					.getInteger(R.integer.COMMAND_COUNT_BEFORE_RATE_ME);
				// Applies the same three-quarter reset as action 0, but reads the value from this
				// activity's resources. The dialog is dismissed before the store is launched.
				activity.commandCount = Math.round((commandCountBeforeRateMe / 4) * 3);
				dialog.dismiss();
				String appPackageName = (String) payload;
				Uri uri = Uri.parse(appPackageName);
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

				try
				{
					activity.startActivity(goToMarket);
				}
				catch (ActivityNotFoundException e)
				{
					// When no app can open the URI, the localized failure message is shown as a
					// long toast.
					WorldController world = appState.
						loadGameData(
							activity.getApplicationContext());
					WorldState state = world.state;
					MessageKey key = MessageKey.CouldNotReachMarketToRate;
					String message = state.getMessage(key);
					Toast
						.makeText(activity, message, Toast.LENGTH_LONG)
						.show();
				}
			}
		}
	}
}
