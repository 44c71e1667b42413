/*
 * An immutable TypedValue of kind 11 that wraps a single target id.
 */
package adventure.command;

public final class SingleTarget implements TypedValue
{
    public final int target;

    @Override
    public final int kind()
    {
        return 11;
    }

    public SingleTarget(int id)
    {
        super();
        target = id;
    }
}
