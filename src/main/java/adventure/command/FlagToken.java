/*
 * Immutable token pairing a count with a boolean flag; kind reports it as 3.
 */
package adventure.command;

public final class FlagToken implements TypedToken {
    public final int count;
    public final boolean flag;

    public FlagToken(int count, boolean flag) {
        this.count = count;
        this.flag = flag;
    }

    @Override
    public final int kind() {
        return 3;
    }
}
