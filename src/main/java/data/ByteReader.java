package data;

/**
 * Reads the text index (Data2): 4-byte little-endian ints, the entry count and then an offset and
 * a length for each entry.
 */
public final class ByteReader
{
    private final byte[] buffer;
    private int offset;

    public ByteReader(byte[] buffer)
    {
        this.buffer = buffer;
        this.offset = 0;
    }

    public final int nextValue()
    {
        // Each byte is masked to stop sign extension; the bytes FF FF FF FF give -1.
        int value = (buffer[offset] & 0xff) | (buffer[offset + 1] & 0xff) << 8
            | (buffer[offset + 2] & 0xff) << 16 | (buffer[offset + 3] & 0xff) << 24;
        offset += 4;
        return value;
    }

    public final int nextLength()
    {
        return nextValue();
    }
}
