/*
 * An immutable TypedValue of kind 7 that holds one low and one high int. Values are stored as
 * given, so low may exceed high.
 */
package adventure.command;

// NumberPair collects pairs of numbers.
public final class NumberPair implements TypedValue
{
    public final int low;
    public final int high;

    @Override
    public final int kind()
    {
        return 7;
    }

    public NumberPair(int low, int high)
    {
        super();
        this.low = low;
        this.high = high;
    }
}
