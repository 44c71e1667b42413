package app.joystick;

import android.content.DialogInterface;

import com.zendevel.theforgottennightmare.MainMenuActivity;

/**
 * Dismissal of the main menu's dialogs. Mode 0 is the save-load error: the autosave is marked as
 * loaded, as onResume does when there is no error, so the error is shown only once. Mode 1 is the
 * new-game question: New Game may ask again.
 */
public final class ErrorDismissListener implements DialogInterface.OnDismissListener
{
    public final MainMenuActivity activity;
    public final int mode;

    public ErrorDismissListener(MainMenuActivity activity, int mode)
    {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        // Any mode other than 0 takes the new-game path.
        switch (mode)
        {
            case 0:
                // Any dismissal calls this, including Back or a touch outside the dialog, so
                // closing the dialog that way also marks the autosave as loaded.
                activity.appState.autosaveLoaded = true;
                break;
            default:
                activity.dismissed = false;
                break;
        }
    }
}
