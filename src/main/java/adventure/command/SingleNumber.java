/*
 * An immutable TypedValue of kind 2 that wraps one int, received as the parameter max.
 */
package adventure.command;

public final class SingleNumber implements TypedValue
{
    public final int number;

    @Override
    public final int kind()
    {
        return 2;
    }

    public SingleNumber(int max)
    {
        this.number = max;
    }
}
