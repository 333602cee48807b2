package app.core;

/**
 * Reads a string line by line. A line ends at "\r\n", "\r" or "\n", and the terminator is not part
 * of the line. A null string has length -1 and no lines.
 */
public final class StringLineReader extends LineReader {
    public final String text;
    public int position;

    public StringLineReader(String text) {
        this.text = text;
    }

    @Override
    public final int getLength() {
        return text == null ? -1 : text.length();
    }

    /**
     * The rest of the string, or null when nothing is left.
     */
    @Override
    public final String readChunk() {
        if (text == null || position >= text.length()) {
            return null;
        }
        String rest = text.substring(position);
        position = text.length();
        return rest;
    }

    /**
     * The next character, or -1 at the end.
     */
    public final int read() {
        if (text == null || position >= text.length()) {
            return -1;
        }
        return text.charAt(position++);
    }

    @Override
    public final String readLine() {
        if (text == null || position >= text.length()) {
            return null;
        }
        int start = position;
        while (position < text.length()) {
            char c = text.charAt(position);
            if (c == '\r' || c == '\n') {
                String line = text.substring(start, position);
                position++;
                if (c == '\r' && position < text.length() && text.charAt(position) == '\n') {
                    position++;
                }
                return line;
            }
            position++;
        }
        return text.substring(start);
    }

    @Override
    public final void skipLine() {
        readLine();
    }
}
