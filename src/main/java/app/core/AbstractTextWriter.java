/*
 * Base class for a text writer that keeps the shared position and option state and leaves the
 * actual writing to subclasses. The constructor decodes the option bitmask from the settings into
 * boolean flags. It also wraps an outer and an inner writer from the optional settings filters,
 * and both wrap the same lazily created writer that getWriter returns. Subclasses supply
 * getPosition, and this class turns that into a column and an absolute offset using columnBase and
 * offsetBase. Name checks go through NameScanner, and every error path flushes pending output
 * before throwing ParseException.
 */
package app.core;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.text.MessageFormat;

/**
 * Abstract base for a text writer that tracks line and column positions, validates names and
 * optionally wraps its output through writer filters.
 */
public abstract class AbstractTextWriter {
    /**
     * Source of the option bitmask, the outer and inner filters and the color format; it is read
     * in the constructor and again by charAt.
     */
    public final CssStyleBuilder settings;
    public Writer outerWriter;
    public OutputWriter stringBuffer = null;
    public Writer innerWriter;
    public final String name;
    public OutputWriter outputBuffer;
    public final boolean closed;
    /**
     * Passed to NameScanner when names are checked, so the name rules can depend on whether
     * writing has started.
     */
    public boolean started;
    /**
     * Added to getPosition() to give the absolute offset in getAbsolutePosition.
     */
    public int offsetBase;
    public int lineNumber;
    /**
     * Subtracted from getPosition() to give the column, so it marks where the current line began.
     */
    public int columnBase;
    public final boolean trimLeading;
    public final boolean alwaysEscape;
    public final boolean inlineEnd;
    public final boolean preserveSpace;
    public final boolean skipHidden;
    public final boolean escapeAttrs;
    public final boolean escapeQuotes;
    public final boolean treatAsSpace;

    public AbstractTextWriter(CssStyleBuilder settings, String name, boolean closed) throws IOException {
        this.started = false;
        this.stringBuffer = null;
        this.outputBuffer = null;
        this.offsetBase = 0;
        this.lineNumber = 1;
        this.columnBase = 0;
        this.settings = settings;
        this.name = name;
        this.closed = closed;
        // Each flag is one bit of the options. For example, options 257 (1 + 256) set trimLeading
        // and alwaysEscape and leave every other flag false.
        int flags = settings.getOptions();
        this.trimLeading = (flags & 1) != 0;
        this.alwaysEscape = (flags & 256) != 0;
        this.inlineEnd = (flags & 512) != 0;
        this.preserveSpace = (flags & 1024) != 0;
        this.skipHidden = (flags & 4096) != 0;
        this.escapeAttrs = (flags & 32) != 0;
        this.escapeQuotes = (flags & 64) != 0;
        this.treatAsSpace = (flags & 16384) != 0;
        // With no filter the wrapper stays null; otherwise the filter wraps the writer built by
        // getWriter.
        WriterFilter filter = this.settings.getOuterFilter();
        if (filter == null) {
            this.outerWriter = null;
        } else {
            this.outerWriter = filter.wrap(this.getWriter());
        }

        filter = this.settings.getInnerFilter();
        if (filter == null) {
            this.innerWriter = null;
        } else {
            // getWriter returns the cached stringBuffer here, so the inner and outer wrappers
            // share one underlying writer.
            this.innerWriter = filter.wrap(this.getWriter());
        }

    }

    public final char charAt(int index) throws IOException {
        // Flushes pending output before the lookup; when the settings have no color format, the
        // default one is resolved instead.
        this.flush();
        ColorFormat format = this.settings.getColorFormat();
        return (format == null ? ColorFormat.DEFAULT.resolve() : format).charFor(index);
    }

    public final int getColumn() {
        // Gives a 1-based column: with position 10 and columnBase 7, the column is 4.
        return this.getPosition() - this.columnBase + 1;
    }

    public final int getLine() {
        return this.lineNumber;
    }

    public final void checkEscape(String text, boolean isAttribute) throws ParseException {
        // fail always throws, so after a null or empty name nothing else runs; for the same
        // reason, an invalid first character never reaches the general message.
        if (text == null || text.length() == 0) {
            this.fail(LockWriter.EMPTY_NAME);
        }

        int invalidIndex = NameScanner.indexOfInvalidName(text, isAttribute, this.started);
        // A negative index means every character is valid; index 0 gets the "start" message and
        // any other index gets the "char" message for that character.
        if (invalidIndex >= 0) {
            if (invalidIndex == 0) {
                this.failFormat(LockWriter.INVALID_NAME_START, NameScanner.describeChar(text.charAt(0)));
            }

            this.failFormat(LockWriter.INVALID_NAME_CHAR, NameScanner.describeChar(text.charAt(invalidIndex)));
        }

    }

    public final void fail(String message) throws ParseException {
        try {
            // Pushes already written output out before the error. If flushing fails, the
            // IOException is wrapped in a RuntimeException and the ParseException is not thrown.
            this.flush();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        throw new ParseException(message);
    }

    public final void failFormat(String pattern, Object argument) throws ParseException {
        // The pattern is filled with the single argument by MessageFormat, so it refers to it as
        // {0}.
        this.fail(MessageFormat.format(pattern, argument));
    }

    public void writeText(String text) throws IOException {
        // Sends the whole string to writeRange; a null text throws from length() before anything
        // is written.
        this.writeRange(text, 0, text.length());
    }

    public final Writer getWriter() {
        // Created once and then cached, so every later call returns the same instance.
        if (this.stringBuffer == null) {
            this.stringBuffer = OutputWriter.wrap(this);
        }

        return this.stringBuffer;
    }

    public final int getAbsolutePosition() {
        // Adds the base offset to the subclass position to give the position over all output.
        return this.offsetBase + this.getPosition();
    }

    public abstract void startDocument() throws IOException;

    public abstract void endDocument() throws IOException;

    public abstract void writeStart(String text) throws IOException;

    public abstract void writeEnd(String text) throws IOException, ParseException;

    public abstract void writeProperty(String first, String second) throws IOException;

    public abstract void writeNamedAttr(String first, String second) throws IOException, ParseException;

    public abstract void writeQualifiedAttr(String first, String second, String third) throws IOException, ParseException;

    public abstract void writeAttribute(String first, String second, char[] chars, int count) throws IOException, ParseException;

    public abstract int getIndex(String first, String second) throws IOException, ParseException;

    public abstract void writeStartTag(String text) throws IOException, ParseException;

    public abstract void writeEndTag(String text) throws IOException, ParseException;

    public abstract void writeName(String text) throws IOException;

    public abstract void writeCharArray(char[] chars, int offset, int length) throws IOException;

    public abstract void writeEntity(String first, String second) throws IOException, ParseException;

    public abstract void writeCharData(char[] chars, int offset, int length) throws IOException;

    public abstract void writeElement(String first, String second, String third, String fourth) throws IOException, ParseException;

    public abstract void writeBlock(String text, char[] chars, int count) throws IOException, ParseException;

    public abstract int getPosition();

    public abstract int getCharCount(String text) throws IOException, ParseException;

    public abstract int getEscapedLength(String text) throws IOException, ParseException;

    public abstract void writeRange(String text, int offset, int length) throws IOException;

    public abstract void flush() throws IOException;

    public abstract OutputStream getOutputStream();

    public abstract Writer getCharWriter();

    public abstract void closeAll() throws IOException;
}
