package app.joystick;

import android.view.View;

import adventure.command.WorldController;

import com.zendevel.theforgottennightmare.CompleteBottomControls;

/** Submits the text of the input field as a command when the send button is clicked. */
@SuppressWarnings("ALL") public final class BottomControlsClickListener
    implements View.OnClickListener
{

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
    	    // Mode 0 plays the button sound; other modes do the same work silently.
    	    case 0: {
                if (controls.gameResources.canPlay) {
                    controls.sendButton.setHapticFeedbackEnabled(true);
                    controls.sendButton.performHapticFeedback(1,2);
                }
                controls.gameResources.playSound(controls.gameResources.soundButtonDown);
                // Empty or absent input is ignored after the feedback, so a tap with no text still
                // gives haptic and sound cues.
                if (controls.inputField == null || controls.inputField.getText().length() == 0) {
                    break;
                }
                // The text is passed as typed; the field is not cleared here.
                controls.gameResources.loadGameData(controls.getContext()).processCommand(controls.inputField.getText().toString());
                break;
            } default: {
                if (controls.gameResources.canPlay) {
                    controls.sendButton.setHapticFeedbackEnabled(true);
                    controls.sendButton.performHapticFeedback(1,2);
                }
                if (controls.inputField == null || controls.inputField.getText().length() == 0) {
                    return;
                }
                WorldController gameData = controls.gameResources.loadGameData(controls.getContext());
                gameData.processCommand(controls.inputField.getText().toString());
            }
        }
    }
}
