package app.core;

/**
 * Stores the raw bytes of a CFF encoding.
 */
public final class CffData extends AbstractProcessor
{
    /** Indicates the bytes of this instance. */
    public byte[] data;
    
    /** Gets the length of font data. */
    @Override
    public final int getCount()
    {
        // Throws NullPointerException until data has been assigned, as parse does.
        return data.length;
    }
    
    /** Reads a CFF encoding from the specified font input.
     * @param stream The buffer to read.
     * @return Returns a <code>CffData</code> that holds the bytes of the encoding.
     */
    public static CffData parse(CffIndexReader stream) throws Exception
    {
        CffData cff = new CffData();
        long start = stream.getDataStream().getPosition();
        long end = stream.getDataStream().getPosition();

        // The low 7 bits select encoding format 0 or 1. The high bit flags a supplement table
        // after the main table.
        short first = stream.readUnsignedByteValue();
        int nsrOffsetSize = first & 0x7f;
        boolean hasCfffinalbytes = (first & 0x80) != 0;
    
        int currentReadSize;
    
        switch (nsrOffsetSize)
        {
            case 0:
                currentReadSize = 2 // firstbyte and nroffsetsize
                    + stream.readUnsignedByteValue();
                break;
            case 1:
                currentReadSize = 2 // firstbyte and nroffsetsize
                    + 2 * stream.readUnsignedByteValue();
                break;
            default:
                throw new IllegalStateException("Unknown CFF encoding format.");
        }

        if (hasCfffinalbytes)
        {
            // The supplement count byte sits directly after the main table, currentReadSize bytes
            // in.
            stream.getDataStream().writeLong(end + currentReadSize);
            currentReadSize += 1 // extra 3 byte offset
                + 3 * stream.readUnsignedByteValue();
        }

        // currentReadSize counts every byte from the format byte on, so the copy must begin at
        // start.
        stream.getDataStream().writeLong(start);
        cff.data = stream.readBytes(currentReadSize);
        
        return cff;
    }
    
    /** Serializes the content of this {@code CffData} to the specified stream.
     * @param stream The stream to which this instance is written.
     */
    @Override
    public final void apply(OffsetEncoder stream) throws Exception
    {
        stream.writeBytes(data);
    }
    
    /** Returns the same index passed to the method.
     * @param index Specifies the pre-subset index of the glyph.
     * @return Returns the post-subset index of the glyph in the new font.
     */
    @Override
    public final int mapIndex(int index)
    {
        // apply writes the encoding bytes unchanged, so glyph indices are passed through as they
        // are.
        return index;
    }
}
