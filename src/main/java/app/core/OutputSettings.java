package app.core;

/**
 * Text clean-up applied to names before they are shown in messages.
 */
public final class OutputSettings {
    private OutputSettings() {
    }

    /**
     * Turns each run of whitespace (line breaks and tabs included) into one space and drops the
     * whitespace at the end, so a name read across lines prints on one line.
     */
    public static void normalizeText(StringBuilder builder) {
        int out = 0;
        boolean inSpace = false;
        for (int i = 0; i < builder.length(); i++) {
            char ch = builder.charAt(i);
            if (Character.isWhitespace(ch)) {
                inSpace = true;
                continue;
            }
            if (inSpace && out > 0) {
                builder.setCharAt(out++, ' ');
            }
            inSpace = false;
            builder.setCharAt(out++, ch);
        }
        builder.setLength(out);
    }
}
