package adventure.command;

/**
 * A rectangle on the map sheet: its top left corner and its size.
 */
public final class Bounds
{
    /**
     * Each value is a short, so it must stay within -32768 to 32767.
     */
    public final short x;
    public final short y;
    public final short width;
    public final short height;

    public Bounds(short x, short y, short width, short height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
