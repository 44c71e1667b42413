/*
 * Immutable token holding a from and a to value; kind reports it as 5.
 */
package adventure.command;

public final class IndexToken implements TypedToken {
    public final int from;
    public final int to;

    public IndexToken(int from, int to) {
        this.from = from;
        this.to = to;
    }

    @Override
    public final int kind() {
        return 5;
    }
}
