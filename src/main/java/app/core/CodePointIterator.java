package app.core;

import java.util.Iterator;

/**
 * Class for looping through unicode codepoints<br>
 * The iteration follows the structure of a .NET UTF32 Enumerator.<br>
 * The string is assumed to be a UTF16 array of chars
 */
public final class CodePointIterator implements Iterable<Integer>, Iterator {
    public int lastStart;
    public int cursor;
    public String text;
    public int currentCodePoint;

    /**
     *
     * Class for looping through unicode codepoints<br>
     * The iteration follows the structure of a .NET UTF32 Enumerator.<br>
     * The string is assumed to be a UTF16 array of chars
     */
    public CodePointIterator(String text) {
        reset(text);
    }

    /**
     * Gets the number of codepoints in the specified text
     */
    public static int countCodePoints(String c) {
        int count = 0;
        var ce = new CodePointIterator(c);
        // This works because hasNext itself advances, so the loop needs no call to next.
        while (ce.hasNext()) {
            ++count;
        }

        return count;
    }

    /**
     * Gets the lastStart index, which is the stating position in the
     * underlying UTF16 array of the current codepoint
     */
    public final int getLastStart() {
        return lastStart;
    }

    /**
     * Resets this enumerator to start again on the specified UTF16 text
     */
    public final void reset(String text) {
        // Null text is treated as empty.
        this.text = text == null ? "" : text;
        cursor = 0;
        lastStart = 0;
    }

    /**
     * The current codepoint at <see cref="LastStart"/>
     *
     * @value The current codepoint.
     */
    public final Integer getCurrentCodePoint() {
        // cursor is 0 only until the first successful hasNext after a reset, so reading before
        // that throws.
        if (cursor == 0) {
            throw new IllegalStateException("Enumerator has not been started.");
        }
        return currentCodePoint;
    }

    /** {@inheritDoc} */
    @Override
    final public boolean hasNext() {
        // Each call moves to the next code point, so calling hasNext twice without reading skips
        // one.
        if (cursor >= text.length()) {
            return false;
        }

        lastStart = cursor;


        char c = text.charAt(cursor);
        ++cursor;

        // test for surrogate
        if (Utf16.isHighSurrogate(c)
                && cursor < text.length()
                && Utf16.isLowSurrogate(text.charAt(cursor))
        ) {
            currentCodePoint = Utf16.toCodePoint(c, text.charAt(cursor));
            ++cursor;
        } else {
            // A lone or unpaired surrogate is returned as its own char value.
            currentCodePoint = c;
        }

        return true;
    }

    /** {@inheritDoc} */
    @Override
    final public Object next() {
        // Does not advance; it returns what the last hasNext read.
        return getCurrentCodePoint();
    }

    /** {@inheritDoc} */
    @Override
    final public void remove() {
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    @Override
    final public Iterator<Integer> iterator() {
        // Returns itself, so only one pass is possible without calling reset.
        return this;
    }
}
