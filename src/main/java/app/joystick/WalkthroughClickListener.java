/*
 * Handles clicks on the walkthrough's two filter buttons. Mode 0 belongs to the unfinished button
 * and clears showingAll; any other mode belongs to the show-all button and sets it. Both play the
 * button-down sound unconditionally and then call updateButtons, which updates the selection and
 * refilters the list.
 */
package app.joystick;

import android.view.HapticFeedbackConstants;
import android.view.View;

/** The listener for both buttons on the walkthrough menu. */
public final class WalkthroughClickListener
implements View.OnClickListener
{

    /**
     * Fixed at construction; WalkthroughView passes 0 for the unfinished button and 1 for the
     * show-all button.
     */
    public final int mode;
    public final WalkthroughView owner;

    public WalkthroughClickListener(WalkthroughView walkthroughView, final int mode) {
        super();
        this.mode = mode;
        this.owner = walkthroughView;
    }

    @Override
    @SuppressWarnings({"fallthrough", "SwitchStatementWithTooFewBranches"})
    public final void onClick(final View view)
    {
        WalkthroughView view2 = this.owner;
    	switch (mode) {
    	    case 0: {
                if (view2.settings.canPlay) {
                    view2.unfinishedButton.setHapticFeedbackEnabled(true);
                    // Feedback only happens when canPlay is set.
                    view2.unfinishedButton.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
                view2.settings.playSound(view2.settings.soundButtonDown);
                // Clicking an already selected button still refreshes the list.
                view2.showingAll = false;
                view2.updateButtons();
                break;
            } default:{
                if (view2.settings.canPlay) {
                    view2.showAllButton.setHapticFeedbackEnabled(true);
                    view2.showAllButton.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
                view2.settings.playSound(view2.settings.soundButtonDown);
                view2.showingAll = true;
                view2.updateButtons();
                break;
            }
        }
    }
}
