package adventure.command;

/**
 * A room's place on the map: the area its image covers, the centre of the player's marker, the
 * map sheet (level, 0 = no map), the room's image id, and its label with the label's area.
 */
public final class Region
{
    public final Bounds imageBounds;
    /**
     * The marker centre is kept apart from imageBounds, so it need not be the middle of the image.
     */
    public final short centerX;
    public final short centerY;
    public final short level;
    public final int id;
    public final Bounds labelBounds;
    /**
     * label is drawn within labelBounds, which is separate from imageBounds.
     */
    public final String label;

    public Region(Bounds imageBounds, short centerX, short centerY, short level, int id, Bounds labelBounds, String label)
    {
        this.imageBounds = imageBounds;
        this.centerX = centerX;
        this.centerY = centerY;
        this.level = level;
        this.id = id;
        this.labelBounds = labelBounds;
        this.label = label;
    }
}
