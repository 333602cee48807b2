package app.core;

import java.io.IOException;

/**
 * <p>
 * Region is compressed with PackBits algorithm. PackBits is a lossless compression algorithm to
 * efficiently store runs of identical bytes, by replacing them with a count and a single representative of the repeated byte.
 */
public final class PackBitsDecoder extends OutputSink
{
    /** Writes decoded bytes to destination buffer.
     * @param buffer An array of bytes that contains the encoded data.
     * @param output Indicted the destination buffer, to which the decoded data is to be written.
     * @param count The zero-based offset in 'output' at which to begin writing.
     * @return Returns the number of written bytes.
     * @exception IOException An I/O exception occurred.
     */
    public static int decode(byte[] buffer, byte[] output, int count) throws IOException
    {
        // count is the start offset in output, not a byte count. The return value subtracts it
        // back out.
        int bytes = count;
        int offset = 0;
        int length = buffer.length;
        int size = output.length;

        // Decoding stops when output is full or the input runs out, whichever comes first.
        while (bytes < size && offset < length)
        {
            try
            {
                byte value = buffer[offset++];
                
                if (value >= 0 && value <= 0x7f)
                {
                    // Header n from 0 to 127 copies the next n + 1 bytes literally. For example, 2
                    // followed by "abc" copies 3 bytes.
                    for (int idx = 0; idx < value + 1; idx++)
                        output[bytes++] = buffer[offset++];
                }
                else if (value < 0 && value >= (byte)0x81)
                {
                    byte b = buffer[offset++];
                    // Header n from -1 to -127 repeats the next byte -n + 1 times. For example, -3
                    // followed by 'x' writes "xxxx".
                    for (int idx = 0; idx < -(value) + 1; idx++)
                        output[bytes++] = b;
                }
                else
                {
                    // Header -128 is a no-op; only the header byte itself is consumed.
                }
            }
            catch (ArrayIndexOutOfBoundsException e)
            {
                // A truncated input or a run past the end of output ends decoding early. The count
                // written so far is still returned.
                e.printStackTrace();
                break;
            }
        }
        
        return bytes - count;
    }
    
    /** Writes decoded raw image data to destination buffer.
     * @param bitmapData Indicted the destination buffer, to which the decoded data is to be written.
     * @param offset The zero-based byte offset in 'bitmapData' at which to begin writting.
     * @param length The number of bits of one pixel; the row holds regionWidth pixels.
     * @param stride The width of a single row of 'bitmapData'.
     * @exception IOException An I/O exception occurred.
     */
    @Override
    public final void writeRows(byte[] bitmapData, int offset, int length, int stride) throws Exception
    {
        stream.writeLong(stripOffset);
        byte[] buff = new byte[byteCount];
        reader.readFully(buff, 0, buff.length);
        
        byte[] decoded;
        int decodedOffset;
        
        // Bits per row are rounded up to whole bytes. For example, 1 bit per pixel at 10 pixels
        // gives 2 bytes.
        int rowSize = ((bitsPerPixel * regionWidth) + 7) / 8;
        // When rows are already tightly packed, decoding goes straight into bitmapData with no
        // copy.
        if (rowSize == stride)
        {
            decoded = bitmapData;
            decodedOffset = offset;
        }
        else
        {
            decoded = new byte[regionHeight * rowSize];
            decodedOffset = 0;
        }

        decode(buff, decoded, decodedOffset);
        // Otherwise each packed row is copied to its stride-spaced position in bitmapData.
        if (rowSize != stride)
            for (int idx = 0, sidx = 0; idx < regionHeight; idx++)
            {
                System.arraycopy(decoded, sidx, bitmapData, offset, rowSize);
                sidx += rowSize;
                offset += stride;
            }
    }
    
    /** Initializes a new instance of the PackBitsDecoder class. */
    public PackBitsDecoder()
    {}
}
