package app.joystick;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.zendevel.theforgottennightmare.MainGameActivity;
import com.zendevel.theforgottennightmare.R;

import util.ButtonFactory;

/**
 * Class listens for the app rating dialog to be dismissed, and resets the command count
 *   down to 3 quarters of the original amount.
 */

public final class RateMeDismissListener implements DialogInterface.OnDismissListener
{
	// Application context.
	public final   Activity             activity;

	// Game.
	public final   MainGameActivity        gameActivity;

	/**
	 * Callers may pass the same object for both arguments.
	 */
	public RateMeDismissListener( MainGameActivity gameActivity, Activity activity )
	{
		this.gameActivity   = gameActivity;
		this.activity       = activity;
	}

	@Override
	public final void onDismiss( DialogInterface dialog )
	{
		Context context = activity;

		// Set the shared data to note the rate me box has been shown.
		ButtonFactory.putBoolean( context.getApplicationContext(), 11, true );

		// Store the new command count when the app should next provide a rating box.
		int commandCount = context.getResources().getInteger( R.integer.COMMAND_COUNT_BEFORE_RATE_ME );
		// Integer division runs before rounding, so Math.round adds nothing. Example: 10 / 4 * 3
		// gives 6, not 7.5.
		gameActivity.commandCount = Math.round( commandCount / 4 * 3 );

		dialog.dismiss();
	}
}
