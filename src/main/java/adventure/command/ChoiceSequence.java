/*
 * Holds ordered integer choices with text, depth, position and mode, and serves them as reply
 * content: kind gives the mode and count gives the position. Both constructors set empty text,
 * depth 1 and mode 1 and keep the two given maps; the shorter constructor starts the list as a
 * single 0.
 */
package adventure.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ChoiceSequence implements ReplyContent {
    public List choices;
    public String text;
    public int depth;
    public int position = 0;
    public int mode;

    public Map<VerbType,Integer> responses;
    public Map<VerbType,Integer> scriptIds;

    public ChoiceSequence(ArrayList choices, HashMap labels, HashMap links) {
        this.choices = choices;
        this.text = "";
        this.depth = 1;
        this.responses = labels;
        this.scriptIds = links;
        this.mode = 1;
    }

    @Override
    public final int kind() {
        return mode;
    }

    @Override
    public final int count() {
        return position;
    }

    @Override
    public final String text() {
        return text;
    }

    /**
     * A null list gives 0; otherwise the first element is returned, which must exist.
     */
    public final int getFirst() {
        if (this.choices == null)
            return 0;
        return (Integer)this.choices.get(0);
    }

    public final boolean isAt(int value) {
        boolean flag = false;
        // Checks every element without stopping early; each Integer is unboxed for the comparison.
        for (Integer k : (List<Integer>)this.choices) {
            if (k == value)
                flag = true;
        }
        return flag;
    }

    public final void add(int value) {
        if (this.choices == null)
            this.choices = new ArrayList();
        // In mode 3 each add clears the list first, so the list keeps only the latest value.
        if (this.mode == 3) {
            this.choices.clear();
        }
        this.choices.add(value);
    }

    public ChoiceSequence(HashMap labels, HashMap links) {
        ArrayList list = new ArrayList();
        this.choices = list;
        list.add(0);
        this.text = "";
        this.depth = 1;
        this.responses = labels;
        this.scriptIds = links;
        this.mode = 1;
    }
}
