package app.core;

/**
 * A position in text being parsed: text is the whole string, pos the current index, end the
 * index parsing stops at, and current the character at pos ('\0' at the end).
 */
public final class TextCursor {
    public final String text;
    public int pos;
    public final int end;
    public char current;

    public TextCursor(String text) {
        this.text = text;
        this.end = text.length();
        this.pos = 0;
        this.current = end > 0 ? text.charAt(0) : '\0';
    }

    /** Moves count characters on and updates current. */
    public final void advance(int count) {
        pos += count;
        current = pos < end ? text.charAt(pos) : '\0';
    }

    /**
     * Matches target at the current position ignoring case, where each run of white space in
     * target matches one or more white space characters in the text. Returns how many text
     * characters matched, or -1. With wordBoundary, a letter right after the match fails it.
     */
    public final int findAhead(String target, boolean wordBoundary) {
        int t = 0;
        int p = pos;
        while (t < target.length()) {
            char tc = target.charAt(t);
            if (Character.isWhitespace(tc)) {
                if (p >= end || !Character.isWhitespace(text.charAt(p))) {
                    return -1;
                }
                while (t < target.length() && Character.isWhitespace(target.charAt(t))) {
                    t++;
                }
                while (p < end && Character.isWhitespace(text.charAt(p))) {
                    p++;
                }
                continue;
            }
            if (p >= end || Character.toLowerCase(text.charAt(p)) != Character.toLowerCase(tc)) {
                return -1;
            }
            t++;
            p++;
        }
        if (wordBoundary && p < end && Character.isLetter(text.charAt(p))) {
            return -1;
        }
        return p - pos;
    }

    /** What a symbol lookup found: the token type bits and the value of the symbol. */
    public static final class MatchResult {
        public int type;
        public int value;
    }
}
