/*
 * Operation reporting kind 4; ScriptBlock.run adds offset to each item whose first value is index,
 * then jumps like Jump.
 */
package adventure.command;

public final class LoopJump implements TypedValue {
    public final int index;
    public final int offset;

    public LoopJump(int index, int offset) {
        this.index = index;
        this.offset = offset;
    }

@Override
public final int kind() { return 4; }
}
