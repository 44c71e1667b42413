package adventure.command;

/**
 * One room of the world: its texts, exits, blocked texts, entry scripts, drop rule, vehicle data,
 * map region and whether the player has seen it.
 */
public final class Actor
{
    public int id;
    public int firstKey;
    public int seenKey;
    public int quoteKey;
    public int quoteAuthorKey;
    public int quoteSplit;

    // Destination room per direction; 0 means no way there.
    public int northExit;
    /**
     * getExits treats any exit value of 9950 or above like 0, so such a value is never offered as
     * a way out.
     */
    public int southExit;
    public int eastExit;
    public int westExit;
    public int upExit;
    public int downExit;

    // Text id shown when the way is blocked; 0 gives the stock text.
    public int northBlockedMessage;
    public int southBlockedMessage;
    public int eastBlockedMessage;
    public int westBlockedMessage;
    public int upBlockedMessage;
    public int downBlockedMessage;

    public int firstScript;
    public int repeatScript;

    // Nothing may be dropped here; fixedReply is the text of the refusal.
    public boolean fixed;
    public int fixedReply;

    public boolean vehicle;
    public boolean vehicleExit;
    public String vehicleName;

    /**
     * A region with level 0 puts the room on no map sheet.
     */
    public Region region;

    public boolean seen;
}
