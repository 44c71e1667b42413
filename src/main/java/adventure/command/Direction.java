package adventure.command;

// The Direction enum lists all directions.
public enum Direction
{
    /**
     * Codes start at 1. Unknown at 7 follows the six real directions.
     */
    North(1),
    South(2),
    East(3),
    West(4),
    Up(5),
    Down(6),
    Unknown(7);

    public final int code;

    Direction(int code)
    {
        this.code = code;
    }
}
