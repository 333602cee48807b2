package app.core;

/** File header of a BMP file.
 * <p>
 * Signature contains the characters BM in serial order. This helps to identify the file as a BMP file.
 * The file size of the BMP is defined by this attribute, in bytes. It is always stored in little-endian order.
 * Reserved for future use.
 * Reserved for future use.
 * Offset is where the pixel array (bitmap data) can be found.
 */
public final class BmpFileHeader
{
    /** Indicates the signature. */
    public short type;
    
    /** Indicates the file size of the BMP. */
    public int fileSize;
    
    /** Indicates the first reserved filed. */
    public short reserved1;
    
    /** Indicates the second reserved filed. */
    public short reserved2;
    
    /** Indicates the pixel array's offset. */
    public int dataOffset;
    
    /** Initializes a new instance of the BmpFileHeader class. */
    public BmpFileHeader()
    {
        // Written little-endian, 0x4d42 produces the bytes 'B' then 'M', the BMP signature.
        type = 0x4d42;
        // fileSize and dataOffset start at 0 and must be set before write is called.
        fileSize = dataOffset = 0;
        reserved1 = reserved2 = 0;
    }
    
    /** Writes a file header for a BMP file to stream.
     * @param stream The stream to which this BMP file header is written.
     * @exception IOException An I/O exception occurred.
     */
    public final void write(BinaryWriter stream) throws Exception
    {
        // The field order and widths follow the 14-byte BMP file header: 2 + 4 + 2 + 2 + 4 bytes,
        // all little-endian.
        stream.writeShortLE((short)(type & 0xffff));
        stream.writeIntLE((int)(fileSize & 0xffffffffL));
        stream.writeShortLE((short)(reserved1 & 0xffff));
        stream.writeShortLE((short)(reserved2 & 0xffff));
        stream.writeIntLE((int)(dataOffset & 0xffffffffL));
    }
}
