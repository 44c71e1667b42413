package adventure.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A portable item (mode 3): whether it is a key, and where it may not be dropped (some rooms,
 * or anywhere) with the text id of the refusal.
 */
public final class ListingState extends ChoiceSequence
{
    public boolean isKey;
    public List noDropRooms;
    public int noDropReply;
    public boolean noDropAnywhere;

    public ListingState(HashMap responses, HashMap scriptIds, ArrayList noDropRooms)
    {
        super(responses, scriptIds);
        // Mode 3 marks this sequence as a listing; the value set by the superclass is overwritten.
        mode = 3;
        // Stores the caller's list itself, not a copy.
        this.noDropRooms = noDropRooms;
        noDropAnywhere = false;
    }
}
