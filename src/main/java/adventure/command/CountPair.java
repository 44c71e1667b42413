/*
 * An immutable TypedValue of kind 1 that holds a count and a limit, stored as given.
 */
package adventure.command;

public final class CountPair implements TypedValue
{
    public final int count;
    public final int limit;

    @Override
    public final int kind()
    {
        return 1;
    }

    public CountPair(int count, int limit)
    {
        super();
        this.count = count;
        this.limit = limit;
    }
}
