package app.core;

public final class Base64Chunker
{
    public String data;
    public int offset;

    public Base64Chunker(byte[] data, int length)
    {
        this.data = NumericConversions.encodeRange(data, 0, length);
    }

    public static String encodeLines(final byte[] data, final String newLine)
    {
        Base64Chunker chunks = new Base64Chunker(data, data.length);

        final StringBuilder sb = new StringBuilder();

        while (true)
        {
            StringBuilderUtils.appendNonNull(sb, chunks.nextChunk());

            if (!chunks.isExhausted())
            {
                StringBuilderUtils.appendNonNull(sb, newLine);
            }
            else
            {
                break;
            }
        }

        StringBuilderUtils.appendNonNull(sb, newLine);
        return sb.toString();
    }

    // at most 76 characters per line
    public final String nextChunk()
    {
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
