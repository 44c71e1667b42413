package adventure.command;

public final class DirectedAmount
{
    public final Direction direction;
    public final int distance;

    public DirectedAmount(Direction direction, int distance)
    {
        super();
        this.direction = direction;
        this.distance = distance;
        // Dereferences direction, so a null direction throws NullPointerException at construction
        // instead of later.
        this.direction.toString();
    }
}
