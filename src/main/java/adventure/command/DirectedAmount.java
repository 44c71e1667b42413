/*
 * An immutable pairing of a Direction with an int level; it implements no kind interface.
 */
package adventure.command;

public final class DirectedAmount
{
    public final Direction direction;
    public final int level;

    public DirectedAmount(Direction direction, int level)
    {
        super();
        this.direction = direction;
        this.level = level;
        // toString() throws NullPointerException on a null reference, so a missing direction fails
        // during construction.
        this.direction.toString();
    }
}
