/*
 * Responds to the four options-panel toggles, picked by mode. Each branch gives haptic feedback
 * when settings.canPlay is set, stores the new state under its own key with
 * ButtonFactory.putBoolean, applies it to live state, and plays the button-down or button-up sound
 * for checked or unchecked. Mode 0 updates expert mode on the game data, mode 1 marks the panel
 * dirty and refreshes the description typeface, mode 2 switches canPlay itself, and the remaining
 * modes switch soundsEnabled.
 */
package app.joystick;

import android.view.HapticFeedbackConstants;
import android.widget.CompoundButton;

import util.ButtonFactory;

/** Handles the check changes of the toggles of the options panel. */
public final class SettingsCheckListener
    implements CompoundButton.OnCheckedChangeListener
{

    /**
     * Picks the toggle this listener serves; values above 2 all take the default branch.
     */
    public final int mode;
    /** The options panel that owns the toggles. */
    public final OptionsPanel owner;

    public SettingsCheckListener(final OptionsPanel optionsPanel, final int mode) {
        super();
        this.mode = mode;
        this.owner = optionsPanel;
    }

    @SuppressWarnings({"fallthrough", "SwitchStatementWithTooFewBranches"}) @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked)
    {
    	OptionsPanel owner = this.owner;
    	switch (mode) {
    	    case 0: {
                if (owner.settings.canPlay) {
                    owner.expertToggle.setHapticFeedbackEnabled(true);
                    owner.expertToggle.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
                if (isChecked) {
                    owner.settings.playSound(owner.settings.soundButtonDown);
                } else {
                    owner.settings.playSound(owner.settings.soundButtonUp);
                }
                ButtonFactory.putBoolean(owner.getContext(), 13, isChecked);
                // Expert mode is written to the loaded game data as well as to storage, so the
                // running game sees the new value.
                owner.settings.loadGameData(owner.getContext()).syncLock.expertMode = isChecked;
                break;
            }
            case 1: {
                if (owner.settings.canPlay) {
                    owner.fontSizeSlider.setHapticFeedbackEnabled(true);
                    owner.fontSizeSlider.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
                ButtonFactory.putBoolean(owner.getContext(), 5, isChecked);
                // dirty marks the panel as changed; the typeface is read only after the new value
                // has been stored.
                owner.dirty = true;
                owner.descriptionText.setTypeface(owner.settings.getTypeface(owner.getContext()));
                if (isChecked) {
                    owner.settings.playSound(owner.settings.soundButtonDown);
                } else {
                    owner.settings.playSound(owner.settings.soundButtonUp);
                }
                break;
            }
            case 2: {
                if (owner.settings.canPlay) {
                    owner.fontStyleToggle.setHapticFeedbackEnabled(true);
                    owner.fontStyleToggle.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
                ButtonFactory.putBoolean(owner.getContext(), 6, isChecked);
                // The haptic check above read canPlay before this assignment, so switching it on
                // gives no vibration on this click, while switching it off still does.
                owner.settings.canPlay = isChecked;
                if (isChecked) {
                    owner.settings.playSound(owner.settings.soundButtonDown);
                } else {
                    owner.settings.playSound(owner.settings.soundButtonUp);
                }
                break;
            }
            default: {
                // Haptic feedback follows canPlay (setting 6), as in the other branches; this
                // branch then overwrites soundsEnabled with setting 7.
                if (owner.settings.canPlay) {
                    owner.vibrationToggle.setHapticFeedbackEnabled(true);
                    owner.vibrationToggle.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
                ButtonFactory.putBoolean(owner.getContext(), 7, isChecked);
                // soundsEnabled is updated before the feedback sound is requested.
                owner.settings.soundsEnabled = isChecked;
                if (isChecked) {
                    owner.settings.playSound(owner.settings.soundButtonDown);
                } else {
                    owner.settings.playSound(owner.settings.soundButtonUp);
                }
            }
        }
    }
}
