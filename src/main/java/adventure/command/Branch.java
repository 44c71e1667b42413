package adventure.command;

/**
 * Script operation that branches on a room's seen flag.
 */
public final class Branch implements TypedValue
{
    public final int actorId;
    public final int thenIndex;
    public final int elseIndex;

    public Branch(int actorId, int thenIndex, int elseIndex)
    {
        this.actorId = actorId;
        this.thenIndex = thenIndex;
        this.elseIndex = elseIndex;
    }

    @Override
    public final int kind()
    {
        // Kind 12 sets this operation apart from the others, such as ItemCheck's 9.
        return 12;
    }
}
