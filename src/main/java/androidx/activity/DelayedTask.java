package androidx.activity;

import android.content.Intent;
import android.view.View;

import app.joystick.JoystickView;

import com.zendevel.theforgottennightmare.CompleteBottomControls;
import com.zendevel.theforgottennightmare.MainGameActivity;
import com.zendevel.theforgottennightmare.MainMenuActivity;
import com.zendevel.theforgottennightmare.SplashScreenActivity;

/**
 * A delayed task whose kind picks what it does with its target. 9: once the Use side panel has
 * slid back, the bottom controls' revealed list is hidden. 10: the joystick has been held on the
 * hint corner, so the walkthrough opens. 11: the game screen has faded in, so the controls are
 * shown unless a quote is still waiting for a tap. 12: the splash screen opens the main menu.
 */
public final class DelayedTask implements Runnable
{
    public final int kind;
    public final Object target;

    public DelayedTask(int kind, Object target)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run()
    {
        // An unknown kind does nothing. Each kind casts target to its own type, so a target of the
        // wrong type throws ClassCastException.
        switch (kind)
        {
            case 9:
            {
                CompleteBottomControls controls = (CompleteBottomControls) target;
                // If the Use list was shown again (secondaryReady) before this runs, the list is
                // left visible.
                if (!controls.secondaryReady)
                    controls.hiddenList.setVisibility(View.GONE);
                break;
            }
            case 10:
                JoystickView.requestWalkthrough((JoystickView) target);
                break;
            case 11:
            {
                MainGameActivity activity = (MainGameActivity) target;
                // updatePending marks a quote still waiting for a tap, and the controls stay
                // hidden while it is set.
                if (!activity.topControls.updatePending)
                    activity.showControls();
                break;
            }
            case 12:
            {
                SplashScreenActivity splash = (SplashScreenActivity) target;
                splash.startActivity(new Intent(splash, MainMenuActivity.class));
                // finish takes the splash off the back stack, so Back from the menu does not
                // return to it.
                splash.finish();
                break;
            }
        }
    }
}
