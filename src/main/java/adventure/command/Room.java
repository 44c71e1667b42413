/*
 * ChoiceSequence set to mode 2 with a hidden flag; script operations clear or extend its choices.
 */
package adventure.command;

import java.util.ArrayList;
import java.util.HashMap;

public final class Room extends ChoiceSequence {
    public boolean hidden = false;

    public Room(ArrayList choices, HashMap labels, HashMap links) {
        super(choices, labels, links);
        this.mode = 2;
    }
}
