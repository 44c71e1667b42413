/*
 * An immutable TypedValue of kind 3 that links an item id to a target id, which the constructor
 * receives as location.
 */
package adventure.command;

public final class ItemReference implements TypedValue
{
    public final int itemId;
    public final int targetId;

    public ItemReference(int id, int location)
    {
        super();
        itemId = id;
        targetId = location;
    }

    @Override
    public final int kind()
    {
        return 3;
    }
}
