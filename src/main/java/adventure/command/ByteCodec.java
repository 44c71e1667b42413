package adventure.command;

import java.util.ArrayList;
import java.util.Arrays;

public final class ByteCodec {
    public boolean overflow = false;

    /**
     * Returns a new list and leaves the input unchanged.
     */
    public static ArrayList appendBytes(ArrayList list, Byte[] bytes) {
        ArrayList arraylist = new ArrayList(list);
        arraylist.addAll(Arrays.asList(bytes));
        return arraylist;
    }

    // Big-endian bytes of a long
    public static byte[] toBytes(long val) {
        byte[] bytes = new byte[] {
                (byte) ((val >> 56) & 0xff),
                (byte) ((val >> 48) & 0xff),
                (byte) ((val >> 40) & 0xff),
                (byte) ((val >> 32) & 0xff),
                (byte) ((val >> 24) & 0xff),
                (byte) ((val >> 16) & 0xff),
                (byte) ((val >> 8) & 0xff),
                (byte) (val & 0xff)
        };
        return bytes;
    }

    // Low bytes of the value in little-endian order; sets overflow when bytes are cut off
    public final Byte[] encodeBytes(int val, long number) {
        byte b[] = toBytes(number);
        Byte abyte[] = new Byte[val];
        int i = b.length - val;
        // Checks every dropped high byte, the top one included.
        for (int j = b.length - 1 - val; j >= 0; j--)
            if (b[j] != 0)
                overflow = true;

        // More than 8 bytes cannot be filled; i goes negative and the copy below fails.
        if (val > 8)
            overflow = true;
        int k = val - 1;
        for (int l = i; l < b.length; l++)
            abyte[k--] = b[l];

        return abyte;
    }
}
