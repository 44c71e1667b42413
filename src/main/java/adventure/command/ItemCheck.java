/*
 * Holds the operands of a kind 9 script operation: an item id with the location it is expected at,
 * an optional second item and location, and the two indexes to continue at when the check holds or
 * fails.
 */
package adventure.command;

/**
 * Script operation that branches on where one item (or two) lies.
 */
public final class ItemCheck implements TypedValue
{
    public final int itemId;
    public final int expected;
    public final int secondItemId;
    public final int secondExpected;
    public final int thenIndex;
    public final int elseIndex;

    public ItemCheck(int itemId, int expected, int secondItemId, int secondExpected, int thenIndex, int elseIndex)
    {
        this.itemId = itemId;
        this.expected = expected;
        this.secondItemId = secondItemId;
        this.secondExpected = secondExpected;
        this.thenIndex = thenIndex;
        this.elseIndex = elseIndex;
    }

    @Override
    public final int kind()
    {
        // 9 is the kind code that tells this operation apart from the other TypedValue kinds, such
        // as 8 for ActorPropertySet and 12 for Branch.
        return 9;
    }
}
