package adventure.command;

// The ObjectPair denotes a pair of related objects.
public final class ObjectPair implements TypedValue
{
    /**
     * Taken from the constructor's baseId argument.
     */
    public final int first;
    /**
     * Taken from the constructor's altId argument.
     */
    public final int second;

    @Override
    public final int kind()
    {
        // Kind tag 6 among the TypedValue implementations.
        return 6;
    }

    public ObjectPair(int baseId, int altId)
    {
        super();
        first = baseId;
        second = altId;
    }
}
