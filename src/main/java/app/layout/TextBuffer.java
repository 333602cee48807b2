/*
 * Wraps a StringBuilder with helpers that inspect, strip or replace whitespace and NUL characters.
 * Whitespace means whatever StyleUtils.isWhitespace accepts. Methods that change the text change
 * the buffer in place.
 */
package app.layout;

import app.core.Formatter;

public final class TextBuffer
{
    public TextBuffer()
    {
        this.buffer = new StringBuilder();
    }

    public TextBuffer(String text)
    {
        this.buffer = new StringBuilder(text);
    }

    public StringBuilder buffer;

    public final void clear()
    {
        this.buffer.setLength(0);
    }

    public final boolean isEmpty()
    {
        return this.buffer.length() == 0;
    }

    public final void append(TextBuffer token)
    {
        Formatter.appendObject(buffer, token.buffer);
    }

    /**
     * Counting stops at the first non-whitespace character, so "  ab" gives 2. An empty or
     * all-whitespace buffer gives its full length.
     */
    public final int countLeadingWhitespace()
    {
        int poss = 0;
        while (poss < buffer.length())
        {
            char ch = buffer.charAt(poss);
            if (!StyleUtils.isWhitespace(ch))
                break;
            else
                poss++;
        }
        return poss;
    }

    public final String asString()
    {
        return buffer.toString();
    }

    /**
     * Returns only the whitespace characters, in their original order, so " a\tb" gives " \t".
     */
    public final String keepWhitespace()
    {
        StringBuilder text = new StringBuilder();

        for (int index = 0; index < buffer.length(); index++)
        {
            char ch = buffer.charAt(index);
            if (StyleUtils.isWhitespace(ch))
                text.append(ch);
        }

        return text.toString();
    }

    /**
     * Returns the same prefix that trimLeading deletes, or "" when there is none.
     */
    public final String leadingWhitespace()
    {
        int items = countLeadingWhitespace();
        String copy = "";
        if (items > 0)
        {
        	char[] chars = new char[items];
            this.buffer.getChars(0, items + 0, chars, 0);
            copy = new String(chars);
        }

        return copy;
    }

    /**
     * Each NUL becomes U+FFFD, the Unicode replacement character.
     */
    public final void replaceNulls()
    {
        Formatter.replaceAll(buffer, "\0", "\uFFFD");
    }

    public final void removeNulls()
    {
        Formatter.replaceAll(buffer, "\0", null);
    }

    public final void trimLeading()
    {
        int span = countLeadingWhitespace();
        if (span > 0)
            this.buffer.delete(0, span + 0);
    }

    /**
     * Unlike hasNonWhitespace, this also ignores NUL characters, so a buffer holding only NULs and
     * spaces gives false.
     */
    public final boolean hasVisibleText()
    {
        boolean ret = false;

        for (int index = 0; index < buffer.length(); index++)
        {
            char ch = buffer.charAt(index);
            if ((ch != '\0') && !StyleUtils.isWhitespace(ch))
            {
                ret = true;
                break;
            }
        }

        return ret;
    }

    public final boolean hasNonWhitespace()
    {
        for (int i = 0; i < this.buffer.length(); i++)
            if (!StyleUtils.isWhitespace(this.buffer.charAt(i)))
                return true;
        return false;
    }

    /**
     * Removes at most one '\n', so "\n\nx" becomes "\nx". A buffer starting with "\r\n" is left
     * unchanged.
     */
    public final void removeLeadingNewline()
    {
        if (buffer.length() > 0 && buffer.charAt(0) == '\n')
            this.buffer.delete(0, 1);
    }
}
