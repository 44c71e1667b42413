/*
 * Routes a click to one of five screens chosen by the integer kind. Each branch casts target to
 * the matching activity or fragment, plays a button sound through that screen's GameResources, and
 * then closes the screen. Kinds 3, 4 and 6 finish an activity with the button-down sound. Kind 5
 * finishes MainGameActivity with the button-up sound after turning effectsEnabled on. Every other
 * value dismisses a QuotePresenterFragment.
 */
package compat;

import android.view.View;

import adventure.command.GameResources;

import app.joystick.QuotePresenterFragment;

import com.zendevel.theforgottennightmare.AboutActivity;
import com.zendevel.theforgottennightmare.CreditsActivity;
import com.zendevel.theforgottennightmare.MainGameActivity;
import com.zendevel.theforgottennightmare.QuestionViewerActivity;

public final class ClickDispatcher implements View.OnClickListener {
	/**
	 * Fixed at construction. It must match the runtime type of target, or the cast in onClick
	 * throws ClassCastException.
	 */
	public final int kind;
    public final Object target;

    public ClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 3:
                AboutActivity activity = (AboutActivity) target;
                GameResources game1 = activity.appState;
                game1.playSound(game1.soundButtonDown);
                activity.finish();
                return;
            case 4:
                CreditsActivity activity2 = (CreditsActivity) target;
                GameResources game2 = activity2.appState;
                game2.playSound(game2.soundButtonDown);
                activity2.finish();
                return;
            case 5:
                MainGameActivity activity3 = (MainGameActivity) target;
                GameResources game3 = activity3.appState;
                game3.playSound(game3.soundButtonUp);
                // This is the only branch that touches effectsEnabled, and it sets the flag to
                // true before the activity finishes.
                game3.effectsEnabled = true;
                activity3.finish();
                return;
            case 6:
                QuestionViewerActivity activity4 = (QuestionViewerActivity) target;
                GameResources game5 = activity4.appState;
                game5.playSound(game5.soundButtonDown);
                activity4.finish();
                return;
            // Any kind other than 3, 4, 5 or 6, including 0, lands here. A mismatched target
            // therefore fails at this cast.
            default:
                QuotePresenterFragment fragment = (QuotePresenterFragment) target;
                GameResources game = fragment.gameState;
                game.playSound(game.soundButtonDown);
                fragment.dismiss();
                return;
        }
    }
}
