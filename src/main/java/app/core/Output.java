package app.core;

/**
 * Writes text to a stream in an encoding (UTF-8 unless given), buffering characters until
 * flush. writeLine, writeRaw and writeFormatted end their line with CR LF, as the PostScript and
 * MIME writers expect one statement per line; write and writeText add no line break.
 */
public class Output {
    public static final String NEW_LINE = "\r\n";

    public final OutputPosition stream;
    public final StringEncoder encoding;
    public final int bufferSize;
    public final StringBuilder buffer = new StringBuilder();
    public boolean preambleWritten;

    public Output(OutputPosition stream) {
        this(stream, StringEncoder.getUtf8(), 0x400);
    }

    public Output(OutputPosition stream, StringEncoder encoding) {
        this(stream, encoding, 0x400);
    }

    public Output(OutputPosition stream, StringEncoder encoding, int bufferSize) {
        this.stream = stream;
        this.encoding = encoding != null ? encoding : StringEncoder.getUtf8();
        this.bufferSize = bufferSize > 0 ? bufferSize : 0x400;
        // UTF-8 output carries no byte order mark.
        this.preambleWritten = this.encoding == StringEncoder.getUtf8();
    }

    /** Creates or truncates the file at path and writes to it. */
    public Output(String path) throws Exception {
        this(FileImageFactory.openWrite(path));
    }

    public final OutputPosition getBaseStream() {
        return stream;
    }

    public final void write(String text) throws Exception {
        if (text == null) {
            return;
        }
        buffer.append(text);
        if (buffer.length() >= bufferSize) {
            flushBuffer();
        }
    }

    public final void write(char[] chars, int offset, int count) throws Exception {
        buffer.append(chars, offset, count);
        if (buffer.length() >= bufferSize) {
            flushBuffer();
        }
    }

    public final void writeChar(char ch) throws Exception {
        buffer.append(ch);
        if (buffer.length() >= bufferSize) {
            flushBuffer();
        }
    }

    public final void writeString(String text) throws Exception {
        write(text);
    }

    public final void writeText(String text) throws Exception {
        write(text);
    }

    public final void newLine() throws Exception {
        write(NEW_LINE);
    }

    public final void writeLine(String text) throws Exception {
        write(text);
        newLine();
    }

    public final void writeRaw(String text) throws Exception {
        writeLine(text);
    }

    /** Writes the format with "{0}", "{1}", ... replaced by the arguments, as a line. */
    public final void writeFormatted(String format, Object... args) throws Exception {
        writeLine(Text2.format(format, args));
    }

    public final void writeFormattedArgs(String format, Object... args) throws Exception {
        writeFormatted(format, args);
    }

    /** Encodes the buffered text and writes it to the stream. */
    public final void flush() throws Exception {
        flushBuffer();
        stream.flush();
    }

    /** Writes out everything buffered and leaves the stream open. */
    public final void finish() throws Exception {
        flushBuffer();
    }

    /** Writes out everything buffered and closes the stream. */
    public final void close() throws Exception {
        flushBuffer();
        stream.close();
    }

    private void flushBuffer() throws Exception {
        if (!preambleWritten) {
            byte[] preamble = encoding.getPreamble();
            stream.write(preamble, 0, preamble.length);
            preambleWritten = true;
        }
        if (buffer.length() == 0) {
            return;
        }
        byte[] bytes = encoding.getBytes(buffer.toString());
        stream.write(bytes, 0, bytes.length);
        buffer.setLength(0);
    }
}
