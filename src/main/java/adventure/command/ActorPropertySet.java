package adventure.command;

/**
 * Script operation that sets one exit of a room (and rewires the doors on that way).
 */
public final class ActorPropertySet implements TypedValue
{
    public final int actorId;
    public final Direction property;
    /**
     * value is the new destination room for that direction; as on Actor, 0 means no way.
     */
    public final int value;

    public ActorPropertySet(int actorId, Direction property, int value)
    {
        this.actorId = actorId;
        this.property = property;
        this.value = value;
    }

    @Override
    public final int kind()
    {
        return 8;
    }
}
