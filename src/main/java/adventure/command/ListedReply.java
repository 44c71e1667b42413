package adventure.command;

import java.util.ArrayList;
import java.util.List;

// A reply made of a header text and a list of entries.
public final class ListedReply implements ReplyContent
{
    /**
     * Header text shown before the entries; text() returns it unchanged.
     */
    public final String text;

    /**
     * Holds the caller's list itself, not a copy, so later changes to that list show up here.
     */
    public final List items;

    @Override
    public final int kind()
    {
        // Kind tag 5 tells this reply apart from other ReplyContent kinds, such as GameState's 4.
        return 5;
    }

    @Override
    public final int count()
    {
        // Always 0, whatever the number of entries in items.
        return 0;
    }

    @Override
    public final String text()
    {
        return text;
    }

    public ListedReply(ArrayList list, String header)
    {
        this.text = header;
        this.items = list;
    }
}
