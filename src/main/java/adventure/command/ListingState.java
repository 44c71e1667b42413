package adventure.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Choice sequence in mode 3 that walks through a list of entries, keeping a position and a flag
 * for more.
 */
public final class ListingState extends ChoiceSequence
{
    public boolean finished;
    public List entries;
    public int position2;
    public boolean hasMore;

    public ListingState(HashMap allOpcodes, HashMap uniqueOpcodes, ArrayList items)
    {
        super(allOpcodes, uniqueOpcodes);
        // Mode 3 marks this sequence as a listing; the value set by the superclass is overwritten.
        mode = 3;
        // Stores the caller's list itself, not a copy.
        entries = items;
        hasMore = false;
    }
}
