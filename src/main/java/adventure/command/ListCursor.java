/*
 * Wraps a list of ScoreCounters with an index, offset and length, all starting at zero.
 */
package adventure.command;

import java.util.ArrayList;
import java.util.List;

public final class ListCursor {
    public List<ScoreCounters> items;
    public int index = 0;
    public int offset;
    public int length;

    public ListCursor(ArrayList items) {
        this.items = items;
        this.offset = 0;
        this.length = 0;
    }
}
