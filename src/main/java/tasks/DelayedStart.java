package tasks;

import android.content.Intent;

import com.zendevel.theforgottennightmare.MainMenuActivity;

/**
 * Starts the activity of the intent from the main menu once the menu has faded out. Kind 7 is
 * the only kind.
 */
public final class DelayedStart implements Runnable
{
    public final MainMenuActivity activity;
    public final int kind;
    public final Intent intent;

    public DelayedStart(MainMenuActivity activity, int kind, Intent intent)
    {
        this.activity = activity;
        this.kind = kind;
        this.intent = intent;
    }

    @Override
    public final void run()
    {
        // This starts the intent when the task is run, not when it is built. The menu activity
        // must still be able to start activities by then.
        activity.startActivity(intent);
    }
}
