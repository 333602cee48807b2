/*
 * Splits the text that ShortConverter.encodeRange produces from a byte array into lines of at most
 * 76 characters, joined and ended by a caller-given separator; nextChunk advances a shared offset
 * until isExhausted reports the end.
 */
package app.core;

public final class Base64Chunker
{
    public String data;
    public int offset;

    public Base64Chunker(byte[] data, int length)
    {
        this.data = ShortConverter.encodeRange(data, 0, length);
    }

    public static String encodeLines(final byte[] data, final String newLine)
    {
        Base64Chunker chunks = new Base64Chunker(data, data.length);

        final StringBuilder sb = new StringBuilder();

        while (true)
        {
            Formatter.appendNonNull(sb, chunks.nextChunk());

            if (!chunks.isExhausted())
            {
                Formatter.appendNonNull(sb, newLine);
            }
            else
            {
                break;
            }
        }

        // A separator always ends the output, so empty input yields just newLine.
        Formatter.appendNonNull(sb, newLine);
        return sb.toString();
    }

    // at most 76 characters per line
    public final String nextChunk()
    {
        // The last chunk may be shorter: 100 characters give 76, then 24.
        final int charsRead = Math.min(76, data.length() - offset);
        final String substr = data.substring(offset, offset + charsRead);
        offset += charsRead;
        return substr;
    }

    public final boolean isExhausted()
    {
        return offset >= data.length();
    }
}
