/*
 * Encodes bytes to Base64 text, and decodes Base64 text given as bytes or as a String back to
 * bytes, writing the result to an OutputStream. The constructor fills the 64-character alphabet
 * and then builds the reverse lookup table from it, so the two always agree. writeRange turns each
 * 3 input bytes into 4 characters and pads the tail with '='. writeBytes and writeString trim
 * trailing whitespace, skip whitespace between characters and decode every full group except the
 * last four characters, which writePadded handles alone because only they may hold padding.
 */
package app.core;

import java.io.IOException;
import java.io.OutputStream;

// =============================================================================
// Base64 encode/decode for binary content
// =============================================================================

public final class Base64Codec implements StreamEncoder
{
    /**
     * The index is the 6-bit value and the entry is the ASCII character; decodeTable is built as
     * its inverse, so reordering this array changes both directions.
     */
    public final byte[] base64Alphabet;
    public byte padByte;
    /**
     * Maps an ASCII code below 128 to its 6-bit value, or to 0xff (-1 as a byte) for any character
     * outside the alphabet, '=' included.
     */
    public final byte[] decodeTable;

    public Base64Codec()
    {
        base64Alphabet = new byte[] {
            (byte)'A', (byte)'B', (byte)'C', (byte)'D', (byte)'E', (byte)'F', (byte)'G',
            (byte)'H', (byte)'I', (byte)'J', (byte)'K', (byte)'L', (byte)'M', (byte)'N',
            (byte)'O', (byte)'P', (byte)'Q', (byte)'R', (byte)'S', (byte)'T', (byte)'U',
            (byte)'V', (byte)'W', (byte)'X', (byte)'Y', (byte)'Z',
            (byte)'a', (byte)'b', (byte)'c', (byte)'d', (byte)'e', (byte)'f', (byte)'g',
            (byte)'h', (byte)'i', (byte)'j', (byte)'k', (byte)'l', (byte)'m', (byte)'n',
            (byte)'o', (byte)'p', (byte)'q', (byte)'r', (byte)'s', (byte)'t', (byte)'u',
            (byte)'v', (byte)'w', (byte)'x', (byte)'y', (byte)'z',
            (byte)'0', (byte)'1', (byte)'2', (byte)'3', (byte)'4', (byte)'5', (byte)'6',
            (byte)'7', (byte)'8', (byte)'9',
            (byte)'+', (byte)'/'
        };
        padByte = (byte)'=';
        decodeTable = new byte[128];
        // Must run after the alphabet is filled, since it indexes the table by each alphabet byte.
        initDecodeTable();
    }

    public final void initDecodeTable()
    {
        for (int i = 0; i < decodeTable.length; i++)
        {
            // The -1 marker lets the decoders test a whole group at once: valid values are 0..63,
            // so OR-ing four lookups is negative only when one of them is -1.
            decodeTable[i] = (byte)0xff;
        }
        for (int j = 0; j < base64Alphabet.length; j++)
        {
            decodeTable[base64Alphabet[j]] = (byte)j;
        }
    }

    @Override
    public final int writeRange(final byte[] buffer, int offset, int length, final OutputStream out) throws IOException
    {
        // Covers only the bytes that form whole 3-byte groups; for length 5 this is 3, leaving 2
        // bytes for the padded tail.
        final int groupedLength = length - length % 3;
        for (int i = offset; i < offset + groupedLength; i += 3)
        {
            final int o1 = buffer[i] & 0xff;
            final int o2 = buffer[i + 1] & 0xff;
            final int o3 = buffer[i + 2] & 0xff;
            // The 24 bits of each group split into four 6-bit indexes; for example "Man" (0x4D
            // 0x61 0x6E) gives 19, 22, 5, 46, which are written as "TWFu".
            out.write(base64Alphabet[(o1 >>> 2) & 0x3f]);
            out.write(base64Alphabet[(o1 << 4 | o2 >>> 4) & 0x3f]);
            out.write(base64Alphabet[(o2 << 2 | o3 >>> 6) & 0x3f]);
            out.write(base64Alphabet[o3 & 0x3f]);
        }
        // offset now points at the 0 to 2 leftover bytes.
        offset += groupedLength;
        switch (length % 3)
        {
            case 2:
            {
                final int o1 = buffer[offset] & 0xff;
                final int o2 = buffer[offset + 1] & 0xff;
                out.write(base64Alphabet[(o1 >>> 2) & 0x3f]);
                out.write(base64Alphabet[(o1 << 4 | o2 >>> 4) & 0x3f]);
                // Two leftover bytes carry 16 bits, which fill three characters with the low 2
                // bits zero, so one '=' completes the quartet.
                out.write(base64Alphabet[(o2 << 2) & 0x3f]);
                out.write(padByte);
                break;
            }
            case 1:
            {
                final int o1 = buffer[offset] & 0xff;
                out.write(base64Alphabet[(o1 >>> 2) & 0x3f]);
                // One leftover byte fills two characters with zeros in the low 4 bits, and two '='
                // complete the quartet.
                out.write(base64Alphabet[(o1 << 4) & 0x3f]);
                out.write(padByte);
                out.write(padByte);
                break;
            }
        }
        // Returns the number of characters written, always a multiple of 4: length 5 gives 1*4 + 4
        // = 8, and length 0 gives 0.
        return (length / 3) * 4 + ((length % 3 == 0) ? 0 : 4);
    }

    @Override
    public final int writeBytes(final byte[] data, final int length, final OutputStream out) throws IOException
    {
        int end;
        // Trailing whitespace is dropped first, so the final four characters handed to writePadded
        // are data or padding.
        for (end = length; end > 0 && isWhitespace((char)data[end - 1]); --end) {}
        // The last four characters are decoded separately since they may hold padding
        final int finish = end - 4;
        int bytesWritten = 0;
        // Whitespace is skipped only before finish; the last four characters are read as they
        // stand, and end must be at least 4 for them to exist.
        int i = skipWhitespaceBytes(data, 0, finish);
        while (i < finish)
        {
            final byte b1 = decodeTable[data[i]];
            i = skipWhitespaceBytes(data, i + 1, finish);
            final byte b2 = decodeTable[data[i]];
            i = skipWhitespaceBytes(data, i + 1, finish);
            final byte b3 = decodeTable[data[i]];
            i = skipWhitespaceBytes(data, i + 1, finish);
            final byte b4 = decodeTable[data[i]];
            // A single character outside the alphabet, including a '=' before the final quartet,
            // makes the OR negative.
            if ((b1 | b2 | b3 | b4) < 0)
            {
                throw new IOException("invalid characters encountered in base64 data");
            }
            // out.write keeps only the low 8 bits, so bits shifted above them drop out; "TWFu"
            // gives (19<<2)|(22>>4) = 77, the byte 'M'.
            out.write((b1 << 2) | (b2 >> 4));
            out.write((b2 << 4) | (b3 >> 2));
            out.write((b3 << 6) | b4);
            // Counts decoded bytes, not input characters.
            bytesWritten += 3;
            i = skipWhitespaceBytes(data, i + 1, finish);
        }
        // Adds the 1 to 3 bytes decoded from the final quartet.
        bytesWritten += this.writePadded(out, (char)data[end - 4], (char)data[end - 3], (char)data[end - 2], (char)data[end - 1]);
        return bytesWritten;
    }

    /**
     * Returns the first non-whitespace index at or after i, or end if there is none; the result
     * never passes end.
     */
    public static int skipWhitespaceBytes(final byte[] data, int i, int end)
    {
        while (i < end && isWhitespace((char)data[i])) { i++; }
        return i;
    }

    /**
     * Follows the same steps as writeBytes but reads chars from the String, with the same
     * whitespace and padding rules.
     */
    @Override
    public final int writeString(final String str, final OutputStream out) throws IOException
    {
        int end;
        for (end = str.length(); end > 0 && isWhitespace(str.charAt(end - 1)); --end) {}
        // The last four characters are decoded separately since they may hold padding
        final int finish = end - 4;
        int bytesWritten = 0;
        int i = skipWhitespaceChars(str, 0, finish);
        while (i < finish)
        {
            final byte b1 = decodeTable[str.charAt(i)];
            i = skipWhitespaceChars(str, i + 1, finish);
            final byte b2 = decodeTable[str.charAt(i)];
            i = skipWhitespaceChars(str, i + 1, finish);
            final byte b3 = decodeTable[str.charAt(i)];
            i = skipWhitespaceChars(str, i + 1, finish);
            final byte b4 = decodeTable[str.charAt(i)];
            if ((b1 | b2 | b3 | b4) < 0)
            {
                throw new IOException("invalid characters encountered in base64 data");
            }
            out.write((b1 << 2) | (b2 >> 4));
            out.write((b2 << 4) | (b3 >> 2));
            out.write((b3 << 6) | b4);
            bytesWritten += 3;
            i = skipWhitespaceChars(str, i + 1, finish);
        }
        bytesWritten += this.writePadded(out, str.charAt(end - 4), str.charAt(end - 3), str.charAt(end - 2), str.charAt(end - 1));
        return bytesWritten;
    }

    public static int skipWhitespaceChars(final String str, int i, int end)
    {
        while (i < end && isWhitespace(str.charAt(i))) { i++; }
        return i;
    }

    /**
     * Decodes the final quartet: '=' in both the third and fourth place yields 1 byte, '=' only in
     * the fourth yields 2, and no padding yields 3; a '=' in the third place alone throws. Returns
     * the number of bytes written.
     */
    public final int writePadded(final OutputStream out, final char c1, final char c2, final char c3, final char c4) throws IOException
    {
        // Padding is checked before any table lookup because decodeTable maps '=' to -1.
        if (c3 == this.padByte)
        {
            if (c4 != this.padByte) { throw new IOException("invalid characters encountered at end of base64 data"); }
            final byte b1 = decodeTable[c1];
            final byte b2 = decodeTable[c2];
            if ((b1 | b2) < 0) { throw new IOException("invalid characters encountered at end of base64 data"); }
            out.write((b1 << 2) | (b2 >> 4));
            return 1;
        }
        else if (c4 == this.padByte)
        {
            final byte b1 = decodeTable[c1];
            final byte b2 = decodeTable[c2];
            final byte b3 = decodeTable[c3];
            if ((b1 | b2 | b3) < 0) { throw new IOException("invalid characters encountered at end of base64 data"); }
            out.write((b1 << 2) | (b2 >> 4));
            out.write((b2 << 4) | (b3 >> 2));
            return 2;
        }
        else
        {
            final byte b1 = decodeTable[c1];
            final byte b2 = decodeTable[c2];
            final byte b3 = decodeTable[c3];
            final byte b4 = decodeTable[c4];
            if ((b1 | b2 | b3 | b4) < 0) { throw new IOException("invalid characters encountered at end of base64 data"); }
            out.write((b1 << 2) | (b2 >> 4));
            out.write((b2 << 4) | (b3 >> 2));
            out.write((b3 << 6) | b4);
            return 3;
        }
    }

    /**
     * Only space, tab, LF and CR count as whitespace; other control characters are looked up in
     * the table and rejected as invalid.
     */
    public static boolean isWhitespace(final char c)
    {
        return c == '\n' || c == '\r' || c == '\t' || c == ' ';
    }
}
