/*
 * Reacts to a new verb chosen on the bottom controls by storing it. When the choice enters or
 * leaves the game's Use verb, it opens or closes the secondary area with a sound, a fade of the
 * map area, and either showing the hidden list at once or deferring its task. Only mode 1 does
 * anything; every other mode returns at once.
 */
package app.joystick;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;

import adventure.command.GameResources;
import adventure.command.VerbType;
import adventure.command.WorldController;

import com.zendevel.theforgottennightmare.CompleteBottomControls;
import com.zendevel.theforgottennightmare.R;

/** Updates the bottom controls when the verb changes. */
public final class ControlsTextHandler
implements DirectionListener,
		   ScrollListener
{

	public final int mode;
	public final CompleteBottomControls controls;

	public ControlsTextHandler(CompleteBottomControls bottomControls, final int mode) {
		super();
		this.mode = mode;
		this.controls = bottomControls;
	}

	/** Stores the selected verb and expands or collapses the controls when the Use verb gets selected or deselected. */
	@Override
	@SuppressWarnings({"fallthrough", "SwitchStatementWithTooFewBranches"})
	public final void applyText(final String text) {
		switch (mode) {
			case 1: {
				CompleteBottomControls controls = this.controls;
				controls.verb = text;
				Context context = controls.getContext();
				GameResources gameResources = controls.resources;
				WorldController gameData = gameResources.loadGameData(context);
				// The comparison ignores case, so the Use verb word in any capitalisation triggers
				// the map toggle handling below.
				boolean changed = text.equalsIgnoreCase(gameData.state.getVerbWord(VerbType.Use));
				if (changed) {
					if (controls.getResources().getBoolean(R.bool.istablet)) {
						controls.mapToggle.setChecked(false);
					}
					controls.onMapToggled();
				}
				boolean expanded = controls.verb.equalsIgnoreCase(gameResources.loadGameData(controls.getContext()).state.getVerbWord(VerbType.Use));
				// secondaryReady holds the last applied state, so choosing the same kind of verb
				// twice changes nothing. For example, going from Use to another verb flips it from
				// true to false and runs the close path once.
				if (expanded != controls.secondaryReady) {
					controls.secondaryReady = expanded;
					if (expanded) {
						gameResources.playSound(gameResources.soundDrawerOpen);
						controls.secondRefreshPending = false;
						controls.refreshLayout();
					} else {
						gameResources.playSound(gameResources.soundDrawerClose);
					}
					controls.mapArea.clearAnimation();
					Animation animation = new FadeAnimation(controls, 2);
					final int duration = controls.getResources().getInteger(R.integer.BOTTOMCONTROLS_COVER_TRANSLATION_DELAY);
					animation.setDuration(duration);
					animation.setInterpolator(new AccelerateDecelerateInterpolator());
					controls.mapArea.startAnimation(animation);
					View cover = controls.hiddenList;
					// A task posted by an earlier collapse is cancelled first, so it cannot fire
					// after a quick re-expand. On collapse it is posted again with the same delay
					// as the fade duration.
					cover.removeCallbacks(controls.delayedTask);
					if (controls.secondaryReady) {
						controls.hiddenList.setVisibility(View.VISIBLE);
						return;
					}
					controls.hiddenList.postDelayed(controls.delayedTask, controls.getResources().getInteger(R.integer.BOTTOMCONTROLS_COVER_TRANSLATION_DELAY));
					return;
				}
				return;
			}
			default: {
				return;
			}
		}
	}
}
