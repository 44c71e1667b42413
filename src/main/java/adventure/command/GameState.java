package adventure.command;

/**
 * A door between the rooms roomIndex and itemIndex, also a reply of kind 4: its count is its id
 * (pendingCount) and its text the name it has from the player's side (pendingText).
 */
public final class GameState implements ReplyContent
{
    /**
     * Null until set. text() then returns null.
     */
    public String pendingText = null;
    public int pendingCount = 0;

    public boolean visible;

    public int roomIndex = 0;
    public int itemIndex = 0;
    public Direction facing = Direction.North;
    public Direction previousFacing = Direction.North;
    public boolean hasLock = true;
    public int keyItem = 0;
    /**
     * Where the lock works without a key: 1 nowhere, 2 from roomIndex, 3 from itemIndex.
     */
    public int lockSide = 1;
    public int hintsUsed = 0;

    public int moves = 0;
    public int timer = 0;
    public int lives = 0;
    public int keys = 0;
    public int doorsOpened = 0;

    public int exits = 0;
    public int visits = 0;
    public int steps = 0;
    public int pauses = 0;
    public int items = 0;
    public int rooms = 0;

    public int flags = 0;
    public int color = 0;
    /**
     * The level starts at 1.
     */
    public int level = 1;

    @Override
    public final int kind()
    {
        return 4;
    }

    @Override
    public final int count()
    {
        // Returns whatever pendingCount holds, 0 by default.
        return pendingCount;
    }

    @Override
    public final String text()
    {
        return pendingText;
    }

    public GameState()
    {
        super();
        // Every door starts visible.
        visible = true;
    }
}
