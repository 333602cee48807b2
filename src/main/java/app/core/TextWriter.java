package app.core;

/**
 * A writer for Strings and characters. It can write a String, a String
 * followed by a line terminator, and just a line terminator - as well as
 * an array of characters and formatted output to it.
 * The line terminator is the fixed sequence CR LF. One can call the
 * newLine function in order to write a line terminator.
 * Formatted lines are written with the writeFormatted functions.
 */
public abstract class TextWriter {

    /**
     * Shared writer that discards all output.
     */
    public static final TextWriter NULL_WRITER = new NullWriter();
    /**
     * Public and mutable, so any change applies to every writer. writeLine handles lengths 1 and 2
     * directly.
     */
    public static char[] LINE_SEPARATOR = {'\r', '\n'};

    /**
     * Writes an array of characters.
     * @param buf an array of characters
     * @throws Exception an exception
     */
    public void write(char[] buf) throws Exception {
        if (buf != null) {
            write(buf, 0, buf.length);
        }
    }

    public abstract void write(char[] buf, int start, int count) throws Exception;

    /**
     * A null value writes only the terminator. Otherwise the value and terminator go out in one
     * write call.
     */
    public void writeLine(final String value) throws Exception {
        if (value == null) {
            newLine();
            return;
        }
        int valueLength = value.length();
        int separatorLength = LINE_SEPARATOR.length;
        char[] lineStr = new char[valueLength + separatorLength];
        Text2.getCharsInto(value, 0, lineStr, 0, valueLength);
        if (separatorLength == 2) {
            lineStr[valueLength] = LINE_SEPARATOR[0];
            lineStr[valueLength + 1] = LINE_SEPARATOR[1];
        } else if (separatorLength == 1) {
            lineStr[valueLength] = LINE_SEPARATOR[0];
        } else {
            System.arraycopy(LINE_SEPARATOR, 0, lineStr, valueLength, separatorLength);
        }
        write(lineStr, 0, lineStr.length);
    }

    public void newLine() throws Exception {
        write(LINE_SEPARATOR);
    }

    /**
     * Does nothing by default; subclasses may override it.
     */
    public void setAutoFlush(boolean autoFlush) throws Exception {

    }

    public final void writeFormatted(String template, Object argument) throws Exception {
        writeLine(Text2.format(template, argument));
    }

    public final void writeFormatted(String template, Object... arguments) throws Exception {
        writeLine(Text2.format(template, arguments));
    }

    /**
     * Also overrides writeLine and newLine, so no line array is built before discarding.
     */
    public static final class NullWriter extends TextWriter {

        @Override
        public final void write(char[] buf, int start, int count) {

        }

        @Override
        public final void writeLine(String value) {

        }

        @Override
        public final void newLine() {

        }
    }
}
