/*
 * The ten SparseArray tables are keyed by int, and two counters sit beside them. The constructor
 * runs resetTables(), so a new instance is already empty with both counters at 1. Callers can
 * reset it again later.
 */
package adventure.command;

import android.util.SparseArray;

// A set of sparse tables together with two counters, all reset by resetTables().
public final class LookupTables
{
    public SparseArray doorsByKey;
    public SparseArray verbsByKey;
    public SparseArray directionsByKey;
    public SparseArray callbacksByKey;
    public SparseArray itemsByKey;
    public SparseArray exitsByKey;
    public SparseArray roomsByKey;
    public SparseArray messagesByKey;
    public SparseArray keysByKey;
    public SparseArray stringsByKey;

    /**
     * Both counters restart at 1, not 0, on every reset.
     */
    public int nextId;
    public int nextSequence;

    /**
     * Each table is replaced with a new SparseArray rather than cleared, so a table reference
     * taken before the reset keeps its old entries.
     */
    public final void resetTables()
    {
        nextId = 1;
        nextSequence = 1;

        verbsByKey = new SparseArray<>();
        directionsByKey = new SparseArray<>();
        doorsByKey = new SparseArray<>();
        itemsByKey = new SparseArray<>();
        exitsByKey = new SparseArray<>();
        roomsByKey = new SparseArray<>();
        messagesByKey = new SparseArray<>();
        keysByKey = new SparseArray<>();
        stringsByKey = new SparseArray<>();

        callbacksByKey = new SparseArray<>();
    }

    public LookupTables()
    {
        super();
        resetTables();
    }
}
