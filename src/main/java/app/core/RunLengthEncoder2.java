/*
 * Encodes 1-bit images row by row: compress requires a single one-bit sample, encodes each row
 * into a scratch buffer through encodeRow, writes it to the inherited output stream, steps through
 * the source by stride and returns the total bytes written.
 */
package app.core;

import java.io.IOException;

/**
 * Encoder for run-length-encoded (RLE) bilevel images.
 */
final public class RunLengthEncoder2 extends Compressor
{
    @Override
    public final int compress(byte[] buf, int offset, int columns, int rows,
            int[] bps, int stride) throws Exception
    {
		if (bps.length != 1 || bps[0] != 1)
			throw new IOException("Bits per sample must be 1 for RLE compression!");

        // The scratch buffer is sized from the column count and reused for every row; for example,
        // 8 columns give ((4*9+2)+7)/8 = 5 bytes.
        final byte[] temp = new byte[((((columns + 1) / 2) * 9 + 2) + 7) / 8];
        int outLen = 0;
        int inOffset = offset;

        for (int i = 0; i < rows; ++i)
		{
            final int lineLen = encodeRow(buf, inOffset, columns, temp);
            output.write(temp, 0, lineLen);
            inOffset += stride;
            outLen += lineLen;
        }

        return outLen;
    }

    public final int encodeRow(byte[] input, int offset, int length, byte[] output)
	{
        int edgeLen = 0;

        resetBits();
        // encodeRow1D starts from a reset bit buffer and returns the bytes it wrote; bits still
        // pending sit at the top of bitBuffer and are drained one byte at a time below.
        int pixel = encodeRow1D(input, offset, length, output, edgeLen);
        edgeLen += pixel;

        // flush the remaining buffered bits
        while (bitCount > 0)
		{
            output[edgeLen] = (byte) (bitBuffer >>> 24);
            edgeLen++;
            bitBuffer <<= 8;
            bitCount -= 8;
        }

        // When reverseBits is set, every written byte is mapped through BitTables.reversedBits.
        if (reverseBits)
		{
            final byte[] tmp = BitTables.reversedBits;
            for (int k = 0; k < edgeLen; k++)
            {
                output[k] = tmp[output[k] & 0xFF];
            }
        }

        return edgeLen;
    }
}
