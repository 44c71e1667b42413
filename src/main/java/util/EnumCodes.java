package util;

/**
 * The codes of the game's numbered kinds start at 1. values(n) lists the codes 1 to n, and
 * ordinal(code) gives the zero-based position that the switches use (code 0 gives -1, which
 * matches no case).
 */
public final class EnumCodes
{
    public static int[] values(int count)
    {
        // A count of 0 gives an empty array. A negative count throws NegativeArraySizeException.
        int[] codes = new int[count];
        for (int i = 0; i < count; i++)
            codes[i] = i + 1;
        return codes;
    }

    public static int ordinal(int code)
    {
        // Code 3 gives 2.
        return code - 1;
    }
}
