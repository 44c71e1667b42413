/*
 * Turns a click on the execute button into a game command: the listener reads the owner's command
 * line text and hands it to the WorldController obtained from the shared GameResources. The mode
 * chosen at construction selects one of two switch branches. Both branches give haptic feedback
 * only when resources.canPlay is set, but only mode 0 also plays the button-down sound.
 */
package app.joystick;

import android.view.HapticFeedbackConstants;
import android.view.View;

import adventure.command.WorldController;

import com.zendevel.theforgottennightmare.CompleteBottomControls;

/** Submits the text of the input field as a command when the send button is clicked. */
@SuppressWarnings("ALL") public final class BottomControlsClickListener
    implements View.OnClickListener
{

    /**
     * Selects the switch branch in onClick: 0 plays the click sound, and any other value runs
     * silently.
     */
    public final int mode;
    /** Owner */
    public final CompleteBottomControls controls;

    public BottomControlsClickListener(final CompleteBottomControls completeBottomControls, final int mode) {
        super();
        this.mode = mode;
        this.controls = completeBottomControls;
    }

    @SuppressWarnings({"fallthrough", "SwitchStatementWithTooFewBranches"}) @Override
    public final void onClick(final View view)
    {
        final CompleteBottomControls controls = this.controls;
        int mode = this.mode;
    	switch (mode) {
    	    case 0: {
                if (controls.resources.canPlay) {
                    controls.executeButton.setHapticFeedbackEnabled(true);
                    controls.executeButton.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
                controls.resources.playSound(controls.resources.soundButtonDown);
                // The sound and haptics above still happen for an empty or absent command line;
                // only the command submission is skipped.
                if (controls.commandLine == null || controls.commandLine.getText().length() == 0) {
                    break;
                }
                controls.resources.loadGameData(controls.getContext()).processCommand(controls.commandLine.getText().toString());
                break;
            } default: {
                if (controls.resources.canPlay) {
                    controls.executeButton.setHapticFeedbackEnabled(true);
                    controls.executeButton.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
                // Returning here has the same effect as the break in mode 0, since nothing follows
                // the switch.
                if (controls.commandLine == null || controls.commandLine.getText().length() == 0) {
                    return;
                }
                WorldController gameData = controls.resources.loadGameData(controls.getContext());
                gameData.processCommand(controls.commandLine.getText().toString());
            }
        }
    }
}
