/*
 * Holds a single expert-mode flag that starts switched on.
 */
package adventure.command;

public final class ToggleState {
    public boolean expertMode = true;
}
