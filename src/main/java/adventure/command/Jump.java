/*
 * Operation reporting kind 5; ScriptBlock.run copies index into the program counter and keeps
 * offset as its jump result.
 */
package adventure.command;

public final class Jump implements TypedValue {
    public final int index;
    public final int offset;

    public Jump(int index, int offset) {
        this.index = index;
        this.offset = offset;
    }

@Override
public final int kind() { return 5; }
}
