package d;

/**
 * Reads the world file and the save: 2-byte little-endian unsigned ints, unsigned bytes,
 * booleans (a byte != 0) and 2-byte little-endian signed shorts. Reading past the end throws
 * IndexOutOfBoundsException.
 */
public final class WorldReader
{
    public final byte[] buffer;
    private int offset;

    public WorldReader(byte[] buffer)
    {
        this.buffer = buffer;
        this.offset = 0;
    }

    // Returns the offset of the current byte and moves past it.
    public final int nextIndex()
    {
        // Skips a byte without reading it and returns where that byte was.
        return offset++;
    }

    public final int readByte()
    {
        return buffer[offset++] & 0xff;
    }

    public final boolean readBoolean()
    {
        return readByte() != 0;
    }

    public final int readInt()
    {
        int low = readByte();
        // Low byte first: the bytes 0x34 and 0x12 give 0x1234, always in the range 0 to 65535.
        return low | (readByte() << 8);
    }

    public final short readShort()
    {
        // The cast keeps the low 16 bits, so 0xFFFF reads as -1.
        return (short) readInt();
    }
}
