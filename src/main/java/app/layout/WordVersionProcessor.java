/*
 * Reads a version string from the scanner's buffer and stores it in the document settings as a
 * packed version number.
 */
package app.layout;

public final class WordVersionProcessor extends CommandProcessor
{
    public static char[] SEPARATORS = new char[]{ ' ', '.', ';'};

    public WordVersionProcessor(ParagraphLog owner)
    {
        super(owner);
    }

    @Override
    public final void afterItem(ByteTokenScanner reader)
    {
        String[] parts = app.core.Text2.splitAll(reader.getBuffer(), SEPARATORS);

        // The buffer must split on space, dot or semicolon into exactly six parts, and the first
        // two parts must be the expected words; otherwise nothing is stored.
        if ((parts.length != 6) || !("Microsoft".equals(parts[0]) && "Word".equals(parts[1])))
            return;  // unknown word version

        // Major is the third part and minor is the fifth, packed as major << 16 | minor; e.g. 12
        // and 0 give 786432.
        int major = app.core.CharUtil.parseInt(parts[2]), minor = app.core.CharUtil.parseInt(parts[4]);
        getDocument().getSettings2().setVersion((major << 16) | minor);
    }

}
