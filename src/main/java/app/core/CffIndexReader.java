/*
 * Reads from a BinaryReader2 relative to the position its input source had when this reader was
 * built. seek passes baseOffset plus the offset to the source's writeLong, and readOffsets reads a
 * run of offsets that all have one fixed byte width. The remaining methods forward single reads to
 * the wrapped stream.
 */
package app.core;

public final class CffIndexReader
{

    public BinaryReader2 stream;
    public long baseOffset;

    public CffIndexReader(BinaryReader2 stream) throws Exception
    {
    	this.stream = stream;
        baseOffset = stream.getInputSource().getPosition();
    }

    public final OutputPosition getDataStream()
    {
        return stream.getInputSource();
    }

    public final byte[] readBytes(int count) throws Exception
    {
        return stream.readBytes(count);
    }

    public final void seek(int offset) throws Exception
    {
        stream.getInputSource().writeLong(baseOffset + (long)offset);
    }

    /**
     * Widths 1 to 3 are zero-extended, so a 2-byte field 0xFFFF gives 65535. Any other width
     * throws, but only once count is above zero, so a count of 0 returns an empty array without
     * checking the width.
     */
    public final int[] readOffsets(short offsetSize, int count)
        throws Exception
    {
        int aoffsets[] = new int[count];
        for(int i = 0; i < count; i++)
            switch(offsetSize)
            {
            default:
                throw new IllegalStateException("Unexpected offset size.");

            case 4:
            	aoffsets[i] = (int)(stream.readUnsignedInt() & 0xffffffffL);
                break;

            case 3:
            	aoffsets[i] = stream.readUInt24();
                break;

            case 2:
            	aoffsets[i] = stream.readShort() & 0xffff;
                break;

            case 1:
                aoffsets[i] = stream.readByte() & 0xff;
                break;
            }

        return aoffsets;
    }

    public final short readUnsignedByteValue() throws Exception
    {
        return (short)(stream.readByte() & 0xff);
    }

    public final short readUnsignedShort() throws Exception
    {
        return stream.readShort();
    }

    public final short readShort() throws Exception
    {
        return stream.readShort();
    }

    public final short readUnsignedByte() throws Exception
    {
        return (short)(stream.readByte() & 0xff);
    }
}
