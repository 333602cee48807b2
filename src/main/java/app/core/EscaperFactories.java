package app.core;

import java.io.IOException;
import java.io.Writer;

/**
 * The escaping filters XmlStreamWriter configures: text gets its markup characters replaced by
 * entities; attribute values also get quotes escaped, and tabs and line breaks written as
 * character references so attribute value normalization keeps them.
 */
public final class EscaperFactories {
    private EscaperFactories() {
    }

    public static WriterFilter textEscaperFactory() {
        return writer -> new EscapingWriter(writer, false);
    }

    public static WriterFilter attributeEscaperFactory() {
        return writer -> new EscapingWriter(writer, true);
    }

    /** Writes through to the wrapped writer, escaping as it goes. */
    public static final class EscapingWriter extends Writer {
        public final Writer out;
        public final boolean attribute;

        public EscapingWriter(Writer out, boolean attribute) {
            this.out = out;
            this.attribute = attribute;
        }

        /** The replacement for c, or null when c is written as it is. */
        public final String escape(char c) {
            switch (c) {
                case '&':
                    return "&amp;";
                case '<':
                    return "&lt;";
                case '>':
                    return "&gt;";
                case '"':
                    return attribute ? "&quot;" : null;
                case '\t':
                    return attribute ? "&#x9;" : null;
                case '\n':
                    return attribute ? "&#xA;" : null;
                case '\r':
                    return attribute ? "&#xD;" : null;
                default:
                    return null;
            }
        }

        @Override
        public void write(char[] buffer, int offset, int length) throws IOException {
            int start = offset;
            int end = offset + length;
            for (int i = offset; i < end; i++) {
                String replacement = escape(buffer[i]);
                if (replacement != null) {
                    out.write(buffer, start, i - start);
                    out.write(replacement);
                    start = i + 1;
                }
            }
            out.write(buffer, start, end - start);
        }

        @Override
        public void write(String text, int offset, int length) throws IOException {
            write(text.toCharArray(), offset, length);
        }

        @Override
        public void write(int c) throws IOException {
            String replacement = escape((char) c);
            if (replacement != null) {
                out.write(replacement);
            } else {
                out.write(c);
            }
        }

        @Override
        public void flush() throws IOException {
            out.flush();
        }

        @Override
        public void close() throws IOException {
            out.close();
        }
    }
}
