package app.joystick;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.zendevel.theforgottennightmare.MainMenuActivity;

/**
 * Buttons of the main menu's dialogs. Modes 0 (OK) and 1 (Cancel) close the dialog; mode 2 (Yes)
 * closes it and starts a new game, which plays its own sound.
 */
public final class ErrorOkClickListener implements View.OnClickListener
{
    public final MainMenuActivity activity;
    public final AlertDialog dialog;
    public final int mode;

    public ErrorOkClickListener(MainMenuActivity activity, AlertDialog dialog, int mode)
    {
        this.activity = activity;
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public final void onClick(View v)
    {
        // Only mode 2 skips the button sound, since startNewGame plays its own. Every other mode
        // acts as OK or Cancel.
        switch (mode)
        {
            case 2:
                dialog.dismiss();
                activity.startNewGame();
                break;
            default:
                activity.appState.playSound(activity.appState.soundButtonDown);
                dialog.dismiss();
                break;
        }
    }
}
