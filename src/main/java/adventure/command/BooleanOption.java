/*
 * An immutable value that pairs an option id with an on/off status, tagged as kind 10.
 */
package adventure.command;

public final class BooleanOption implements TypedValue
{
    public final int optionId;
    public final boolean status;

    public BooleanOption(int id, boolean active)
    {
        super();
        optionId = id;
        status = active;
    }

    @Override
    public final int kind()
    {
        return 10;
    }
}
