/*
 * Immutable token carrying a choice number and whether it is selected; kind reports it as 2.
 */
package adventure.command;

public final class ChoiceToken implements TypedToken {
    public final int choice;
    public final boolean selected;

    public ChoiceToken(int choice, boolean selected) {
        this.choice = choice;
        this.selected = selected;
    }

    @Override
    public final int kind() {
        return 2;
    }
}
