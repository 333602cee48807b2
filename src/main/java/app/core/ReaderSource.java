package app.core;

import java.io.ByteArrayOutputStream;

/**
 * Reads the text of a stream, from its current position to the end, in the given encoding. A
 * byte order mark at the start selects UTF-8, UTF-16LE or UTF-16BE instead and is not part of the
 * text. The stream is read on first use.
 */
public final class ReaderSource extends LineReader {
    public final OutputPosition stream;
    public final StringEncoder encoding;
    public StringLineReader text;

    public ReaderSource(OutputPosition stream) {
        this(stream, StringEncoder.getUtf8());
    }

    public ReaderSource(OutputPosition stream, StringEncoder encoding) {
        this.stream = stream;
        this.encoding = encoding;
    }

    public final OutputPosition getInput() {
        return stream;
    }

    public final StringLineReader load() throws Exception {
        if (text == null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = stream.read(buffer, 0, buffer.length)) > 0) {
                bytes.write(buffer, 0, count);
            }
            text = new StringLineReader(decode(bytes.toByteArray(), encoding));
        }
        return text;
    }

    public static String decode(byte[] data, StringEncoder encoding) {
        if (startsWith(data, StringEncoder.utf8Preamble)) {
            return StringEncoder.getUtf8().getStringRange(data, 3, data.length - 3);
        }
        if (startsWith(data, StringEncoder.unicodePreamble)) {
            return StringEncoder.getUnicode().getStringRange(data, 2, data.length - 2);
        }
        if (startsWith(data, StringEncoder.bigEndianUnicodePreamble)) {
            return StringEncoder.getBigEndianUnicode().getStringRange(data, 2, data.length - 2);
        }
        return encoding.getString(data);
    }

    public static boolean startsWith(byte[] data, byte[] prefix) {
        if (data.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (data[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * The rest of the text; empty at the end.
     */
    public final String readToEnd() throws Exception {
        String rest = load().readChunk();
        return rest == null ? "" : rest;
    }

    /**
     * Closes the stream the text is read from.
     */
    public final void close() throws Exception {
        stream.close();
    }

    @Override
    public final String readChunk() throws Exception {
        return load().readChunk();
    }

    @Override
    public final String readLine() throws Exception {
        return load().readLine();
    }

    @Override
    public final void skipLine() throws Exception {
        load().skipLine();
    }

    @Override
    public final int getLength() throws Exception {
        return load().getLength();
    }
}
