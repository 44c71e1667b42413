/*
 * Turns the parser's output into log lines and screen updates. When responses is non-null, a
 * non-empty message is logged as a kind 7 prompt line. If responses also has entries, each is
 * logged as kind 1 and the log is flushed. Then, under the controller's lock, the activity's
 * controls are reset and the command is counted. The listener is notified on every run.
 */
package adventure.command;

import com.zendevel.theforgottennightmare.MainGameActivity;

public final class CommandRunner {
    public final WorldController state;

    public CommandRunner(WorldController state) {
        this.state = state;
    }

    public final void run() {
        if (state.parser.responses != null) {
            if (state.parser.message != null && !state.parser.message.equals(""))
                state.textOutput.log(state.state.getMessage(MessageKey.CommandPromptLongText) + " " + state.parser.message, 7);
            if (state.parser.responses != null && state.parser.responses.length != 0) {
                for (String str : state.parser.responses)
                    state.textOutput.log(str, 1);
                state.textOutput.flush();
                // Clearing the message keeps the same prompt from being logged again on the next
                // run.
                state.parser.message = "";
                synchronized (state) {
                    if (state.listener != null) {
                        // The cast assumes the listener is the game activity; any other listener
                        // type throws ClassCastException.
                        MainGameActivity mainactivity = (MainGameActivity)state.listener;
                        mainactivity.topControls.coverWalkthrough();
                        mainactivity.optionsToggle.setChecked(false);
                        mainactivity.bottomControls.refreshLayout();

                        mainactivity.commandCount++;
                        mainactivity.showRateMeDialog();
                        mainactivity.trackCommand();
                    }
                }
            }
        }
        state.notifyListener();
    }
}
