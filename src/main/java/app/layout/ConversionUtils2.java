package app.layout;

/**
 * Turns the text of a layout span into plain text for the tagged output of the content writers.
 */
public final class ConversionUtils2 {

    private ConversionUtils2() {
    }

    /**
     * U+001E becomes a non-breaking hyphen (U+2011) and U+001F a soft hyphen (U+00AD), as the
     * writers do for text output. With plain set, a line break (U+000B) becomes a line feed and the
     * other control characters (field marks, note and object anchors) are dropped; tab, CR and LF
     * stay. A null text gives "".
     */
    public static String toText(String text, boolean plain) {
        if (text == null) {
            return "";
        }

        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            switch (ch) {
                case '\u001e':
                    result.append('\u2011');
                    break;
                case '\u001f':
                    result.append('\u00ad');
                    break;
                case '\t':
                case '\r':
                case '\n':
                    result.append(ch);
                    break;
                case '\u000b':
                    result.append(plain ? '\n' : ch);
                    break;
                default:
                    if (ch >= ' ' || !plain) {
                        result.append(ch);
                    }
                    break;
            }
        }

        return result.toString();
    }
}
