/*
 * Holds font bytes as a Resource, together with an offset and a length that mark the window to
 * use. Every constructor chains to the five-argument one, which sets offset to 0 and length to the
 * written count. resolve wraps that window in a new ByteBuffer2 on each call.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.StringEncoder;

public final class BinaryFontPart extends Resource
{
    public int length;
    public int offset;
    public byte[] data;

    public BinaryFontPart(String name, String contentType, byte[] data)
    {
        // The whole array is used, so a 512-byte array gives a length of 512.
        this(null, name, contentType, data, data.length);
    }

    public BinaryFontPart(String name, String contentType, ByteBuffer2 df) throws Exception
    {
        this(null, name, contentType, df);
    }

    public BinaryFontPart(String name, String contentType, byte[] data, int written)
    {
        this(null, name, contentType, data, written);
    }

    public BinaryFontPart(StringEncoder owner, String name, String contentType, ByteBuffer2 df)
        throws Exception
    {
        // The buffer is converted to an array first, and the buffer's size becomes the length.
        this(owner, name, contentType, df.toByteArray(), df.size());
    }

    // Property order: super(owner, name, contentType), data, offset, length
    public BinaryFontPart(StringEncoder owner, String name, String contentType, byte[] data,
        long written)
    {
        super(owner, name, contentType);
        this.data = data;
        this.offset = 0;
        // The long count is cast to int, so only counts up to Integer.MAX_VALUE keep their value.
        this.length = (int)written;
    }

    @Override
    public final ByteBuffer2 resolve() throws Exception
    {
        return new ByteBuffer2(this.data, this.offset, this.length, false, true);
    }
}
