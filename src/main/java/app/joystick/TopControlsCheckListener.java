/*
 * Serves two kinds of owner through one KeyEvent.Callback field, cast according to mode. Modes 0
 * and 1 treat it as the bottom controls and toggle the map with haptics and a press or release
 * sound. Any other mode treats it as the main game activity and opens or closes its options panel.
 * A mode that does not match the owner's real type fails with a ClassCastException at the cast.
 */
package app.joystick;

import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.CompoundButton;

import com.zendevel.theforgottennightmare.CompleteBottomControls;
import com.zendevel.theforgottennightmare.MainGameActivity;
import com.zendevel.theforgottennightmare.R;

/** Handles check changes of the bottom controls' toggle and of the options toggle of the main game activity. */
public final class TopControlsCheckListener
    implements CompoundButton.OnCheckedChangeListener
{

    /**
     * Modes 0 and 1 run identical map-toggle code; any other value takes the options-panel branch.
     */
    public final int mode;
    /** Owner */
    public final KeyEvent.Callback target;

    public TopControlsCheckListener(final KeyEvent.Callback callback, final int mode) {
        super();
        this.mode = mode;
        this.target = callback;
    }

    @SuppressWarnings("fallthrough") @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked)
    {
        switch (mode) {
            case 0: {
                final CompleteBottomControls controls = (CompleteBottomControls) this.target;
                if (controls.resources.canPlay) {
                    controls.mapToggle.setHapticFeedbackEnabled(true);
                    controls.mapToggle.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
                if (isChecked) {
                    controls.resources.playSound(controls.resources.soundButtonDown);
                } else {
                    controls.resources.playSound(controls.resources.soundButtonUp);
                }
                // onMapToggled runs after the feedback, when the toggle already holds its new
                // checked state.
                controls.onMapToggled();
                break;
            }
            case 1: {
                final CompleteBottomControls controls = (CompleteBottomControls) this.target;
                if (controls.resources.canPlay) {
                    controls.mapToggle.setHapticFeedbackEnabled(true);
                    controls.mapToggle.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
                if (isChecked) {
                    controls.resources.playSound(controls.resources.soundButtonDown);
                } else {
                    controls.resources.playSound(controls.resources.soundButtonUp);
                }
                controls.onMapToggled();
                break;
            }
            default: {
                // Checking opens the panel: dirty is cleared and a PanelAnimation in mode 1 starts
                // from the panel's current offset. The walkthrough is covered and the button sound
                // played even when no options panel exists yet.
                if (isChecked) {
                    final MainGameActivity activity = (MainGameActivity) this.target;
                    final OptionsPanel optionsPanel = activity.topControls.optionsPanel;
                    if (optionsPanel != null) {
                        optionsPanel.settings.playSound(optionsPanel.settings.soundDrawerOpen);
                        optionsPanel.dirty = false;
                        final float a = optionsPanel.offset;
                        // Clearing the old animation first lets a reversal start from wherever the
                        // panel currently is.
                        optionsPanel.self.clearAnimation();
                        final Animation animation = new PanelAnimation(optionsPanel, a, 1);
                        final int duration = optionsPanel.getResources().getInteger(R.integer.BOTTOMCONTROLS_COVER_TRANSLATION_DELAY);
                        animation.setDuration(duration);
                        animation.setInterpolator(new AccelerateDecelerateInterpolator());
                        optionsPanel.self.startAnimation(animation);
                    }
                    activity.topControls.coverWalkthrough();
                    activity.appState.playSound(activity.appState.soundButtonDown);
                    return;
                }
                // Unchecking hands closing to togglePanel and plays the release sound instead of
                // the press sound.
                final MainGameActivity activity = (MainGameActivity) this.target;
                final OptionsPanel optionsPanel = activity.topControls.optionsPanel;
                if (optionsPanel != null) {
                    optionsPanel.togglePanel();
                }
                activity.appState.playSound(activity.appState.soundButtonUp);
            }
        }
    }
}
