/*
 * Serves fixed-size chunks of one byte array through ImageData readers, and each reader keeps its
 * own read offset.
 */
package app.core;

public class ByteArrayBitSource implements EntryFactory
{
    public final boolean rewindable;
    public final byte[] data;

    public ByteArrayBitSource(byte[] data)
    {
        this.data = data;
        rewindable = true;
    }

    @Override
    public final ImageData create(final int bits)
    {
        return new ImageData()
        {
            public int offset = 0;

            @Override
            public final int getDepth()
            {
                return bits;
            }

            @Override
            public final byte[] getBytes()
            {
                // Rounds bits up to whole bytes, so 12 bits gives 2 bytes, and advances offset by
                // the same count so each call reads the next chunk.
                byte[] result = new byte[(bits + 7) / 8];
                System.arraycopy(data, offset, result, 0, result.length);
                offset += (bits + 7) / 8;
                return result;
            }
        };
    }
}
