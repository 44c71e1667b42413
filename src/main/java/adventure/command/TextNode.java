/*
 * Reply content with fixed text; kind is always 1 and count always 0, unlike ChoiceSequence's mode
 * and position.
 */
package adventure.command;

public final class TextNode implements ReplyContent {
    public final String text;

    public TextNode(String text) {
        this.text = text;
    }

    @Override
    public final int kind() {
        return 1;
    }

    @Override
    public final int count() {
        return 0;
    }

    @Override
    public final String text() {
        return text;
    }
}
