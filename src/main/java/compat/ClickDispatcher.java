package compat;

import android.os.Message;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import adventure.command.GameResources;

import app.joystick.QuotePresenterFragment;

import com.zendevel.theforgottennightmare.AboutActivity;
import com.zendevel.theforgottennightmare.CreditsActivity;
import com.zendevel.theforgottennightmare.MainGameActivity;
import com.zendevel.theforgottennightmare.QuestionViewerActivity;

import menu.ExpandableMenuItem;

import widget.ExpandedItemTracker;

/**
 * One click listener type for several targets; kind chooses what target is cast to, so a
 * mismatched pair fails with ClassCastException.
 */
public final class ClickDispatcher implements View.OnClickListener {
	public final int kind;
    public final Object target;

    public ClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                PendingMessages renderer = (PendingMessages) obj;
                Button button = renderer.button;
                // Sends message code 1 to the handler with renderer.target as its payload.
                Message msg = renderer.handler.obtainMessage(1, renderer.target);
                msg.sendToTarget();
                return;
            case 1:
                Toolbar toolbar = (Toolbar) obj;
                ExpandableMenuItem menuItem;
                ExpandedItemTracker tracker = toolbar.L;
                // Nothing is collapsed when the toolbar has no tracker or no item is expanded.
                if (tracker == null) {
                    menuItem = null;
                } else {
                    menuItem = tracker.expandedItem;
                }
                if (menuItem == null) {
                    return;
                }
                menuItem.collapseActionView();
                return;
            case 2:
                com.google.android.material.datepicker.n_2 picker = (com.google.android.material.datepicker.n_2) obj;
                int mode = picker.W;
                // Switches between modes 2 and 1; any other mode leaves the picker unchanged.
                if (mode == 2) {
                    picker.I(1);
                    return;
                } else {
                    if (mode != 1) {
                        return;
                    }
                    picker.I(2);
                    return;
                }
            case 3:
                AboutActivity activity = (AboutActivity) obj;
                GameResources game1 = activity.appState;
                game1.playSound(game1.soundButtonDown);
                activity.finish();
                return;
            case 4:
                CreditsActivity activity2 = (CreditsActivity) obj;
                GameResources game2 = activity2.appState;
                game2.playSound(game2.soundButtonDown);
                activity2.finish();
                return;
            case 5:
                MainGameActivity activity3 = (MainGameActivity) obj;
                GameResources game3 = activity3.appState;
                // Unlike the other screens this plays the button-up sound and turns effects back
                // on before finishing.
                game3.playSound(game3.soundButtonUp);
                GameResources game4 = activity3.appState;
                game4.effectsEnabled = true;
                activity3.finish();
                return;
            case 6:
                QuestionViewerActivity activity4 = (QuestionViewerActivity) obj;
                GameResources game5 = activity4.appState;
                game5.playSound(game5.soundButtonDown);
                activity4.finish();
                return;
            // Any kind above 6 is handled as a QuotePresenterFragment.
            default:
                QuotePresenterFragment fragment = (QuotePresenterFragment) obj;
                GameResources game = fragment.gameState;
                game.playSound(game.soundButtonDown);
                fragment.dismissDialog(false, false);
                return;
        }
    }
}
