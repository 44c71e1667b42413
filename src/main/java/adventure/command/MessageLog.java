/*
 * Collects text lines with their display kind until flush, which drops them. If an owning runner's
 * controller has a listener, flush first resets the game activity's top controls under that
 * controller's lock. flush replaces the list rather than clearing it, so a reference held to the
 * old list keeps its entries.
 */
package adventure.command;

import com.zendevel.theforgottennightmare.CompleteTopControls;
import com.zendevel.theforgottennightmare.MainGameActivity;

import java.util.ArrayList;

public final class MessageLog {
    public CommandRunner owner = null;
    public ArrayList messages = new ArrayList();
    public boolean pending = false;

    /**
     * kind is the entry's display kind; callers pass 7 for the prompt and 1 for responses.
     */
    public final void log(String str, int kind) {
        MessageEntry entry = new MessageEntry(str, kind);
        this.messages.add(entry);
    }

    public final void flush() {
        if (this.owner != null) {
            WorldController state = this.owner.state;
            synchronized (state) {
                if (state.listener != null) {
                    MainGameActivity mainactivity = (MainGameActivity) state.listener;
                    mainactivity.topControls.coverWalkthrough();
                    mainactivity.optionsToggle.setChecked(false);
                    mainactivity.topControls.refreshControls();
                    CompleteTopControls controls = mainactivity.topControls;
                    // When the top controls have an update pending, the world's ready flag is
                    // cleared through the activity's app state.
                    if (controls != null && controls.updatePending) {
                        mainactivity.appState.loadGameData(mainactivity).ready = false;
                    }
                }
            }
        }
        // Reset even without an owner, so lines logged before an owner is set are discarded on
        // flush without reaching the screen.
        this.pending = false;
        this.messages = new ArrayList();
    }
}
