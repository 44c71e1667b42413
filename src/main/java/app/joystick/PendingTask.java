/*
 * Holds two deferred actions for the game screen. showQuote does nothing until the activity is
 * ready. It fades the top menu and control bars and makes them unclickable, then shows the current
 * room quote in a dialog fragment and in the message log, and finally marks the world ready.
 * hideCover applies the walkthrough cover and unchecks the options toggle.
 */
package app.joystick;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ToggleButton;

import com.zendevel.theforgottennightmare.CompleteTopControls;
import com.zendevel.theforgottennightmare.MainGameActivity;

import adventure.command.GameResources;
import adventure.command.MessageEntry;
import adventure.command.WorldController;
import audio.RoomQuote;

import java.util.ArrayList;

public final class PendingTask
{
	public final MainGameActivity activity;

	public PendingTask(MainGameActivity activity)
	{
		this.activity = activity;
	}

	public final void showQuote()
	{
		MainGameActivity activityTemp = activity;

		if (activityTemp.ready)
		{
			ArrayList<View> animatedViewsTemp = activityTemp.animatedViews;

			// The list is filled once with the three bars. Later calls reuse the same entries, so
			// the list is non-empty from here on.
			if (animatedViewsTemp.size() == 0)
			{
				animatedViewsTemp.add(activityTemp.topMenuLayout);
				animatedViewsTemp.add(activityTemp.topControls);
				animatedViewsTemp.add(activityTemp.bottomControls);
			}

			if (animatedViewsTemp.size() > 0)
			{
				// The first view's current alpha is the starting point of the fade. The animation
				// is started on that view alone, but it is given the whole list.
				float startAlpha = animatedViewsTemp.get(0).getAlpha();

				animatedViewsTemp.get(0).clearAnimation();

				Animation animation;

				for (View animatedViewTemp : animatedViewsTemp)
				{
					if (animatedViewTemp != null)
					{
						animatedViewTemp.setClickable(false);
						animatedViewTemp.setFocusable(false);
					}
				}

				animatedViewsTemp.get(0).clearAnimation();

				animation = new ViewFadeAnimation(
					startAlpha,
					animatedViewsTemp,
					1);
				animation.setDuration(500);
				animatedViewsTemp.get(0).startAnimation(animation);
			}

			GameResources appState = activityTemp.appState;
			WorldController world = appState.loadGameData(activityTemp);
			final RoomQuote quote = world.getQuote();

			if (quote != null)
			{
				final String ambientQuote = quote.text;

				// A missing or empty quote skips the dialog and the log entries, but the world is
				// still marked ready below.
				if (ambientQuote != null && !ambientQuote.equals(""))
				{
					final QuotePresenterFragment quotePresenterFragment = new QuotePresenterFragment();

					quotePresenterFragment.show(activityTemp.getSupportFragmentManager(), "Quote Presenter");

					MessageEntry message = new MessageEntry(
						ambientQuote,
						2);

					activityTemp.topControls.addMessage(message);

					message = new MessageEntry(
						"...",
						2);

					activityTemp.topControls.addMessage(message);
				}
			}

			world = appState.loadGameData(activityTemp);
			world.ready = true;
		}
	}

	public final void hideCover()
	{
		MainGameActivity activityTemp = activity;
		CompleteTopControls topControls = activityTemp.topControls;

		if (topControls != null)
		{
			WalkthroughView walkthrough = topControls.walkthrough;

			if (walkthrough != null)
			{
				walkthrough.applyCover();
			}
		}

		// optionsToggle is used without a null check, so hideCover needs the activity's views to
		// be in place.
		ToggleButton checkBox = activityTemp.optionsToggle;
		checkBox.setChecked(false);
	}
}
