package app.core;

/**
 * Header of an image record, read from a binary stream.
 */
public final class ImageHeader
{

    public short left;

    public short top;

    public short right;

    public short bottom;

    public short width;

    public short height;

    public short extra;

    public int flags;

    public int size;

   
    /**
     * Reads fields in stream order, which differs from declaration order: flags, six shorts, size,
     * then extra.
     */
    public final void read(BinaryReader in)
            throws Exception
    {
        flags = in.readInt();

        left = in.readShort();

        top = in.readShort();

        right = in.readShort();

        bottom = in.readShort();

        width = in.readShort();

        height = in.readShort();

        size = in.readInt();

        extra = in.readShort();
    }

    /**
     * Gets the Height.
     *
     * @return the {@see short} value representing the Height.
     */
    public final int getHeight()
    {
        return height;
    }

    /**
     * Gets a value indicating whether this instance of {@see
     * ImageHeader} covers a positive area.
     *
     * @return true if both extents of this instance are positive; otherwise,
     *         false.
     */
    public final boolean hasArea()
    {
        // The shorts are widened to int before subtracting, so a difference cannot overflow;
        // bottom 32767 and top -32768 give 65535.
        return bottom - top > 0 && width - right > 0;
    }

    /**
     * Gets a @Rectangle representing this {@see ImageHeader}
     * instance.
     *
     * @return A @Rectangle representing this instance.
     */
    public final Rectangle toRect()
    {
        return new Rectangle( top, right, bottom - top, width - right );
    }
}
