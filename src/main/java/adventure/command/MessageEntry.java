/*
 * Immutable pair of a log line's text and its display kind.
 */
package adventure.command;

public final class MessageEntry {
    public final String text;
    public final int kind;

    public MessageEntry(String text, int kind) {
        this.text = text;
        this.kind = kind;
    }
}
