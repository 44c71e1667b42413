/*
 * Immutable token holding a row and a column; kind reports it as 4.
 */
package adventure.command;

public final class PositionToken implements TypedToken {
    public final int row;
    public final int column;

    public PositionToken(int row, int column) {
        this.row = row;
        this.column = column;
    }

    @Override
    public final int kind() {
        return 4;
    }
}
