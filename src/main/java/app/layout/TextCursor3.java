/*
 * Holds the normalized text and a position. seek is the one place that refreshes the current and
 * next characters, and the constructor, every move and every mark restore go through it.
 */
package app.layout;

import app.core.Formatter;

// Character-level cursor over a text buffer. Line breaks are normalized to LF;
// U+FFFF marks positions outside the text, so any U+FFFF in the input becomes U+0000.
public final class TextCursor3
{
    public String text;
    public int position;
    public char currentChar;
    public char nextChar;

    public TextCursor3(String input)
    {
        StringBuilder sb = new StringBuilder(input);
        // CRLF must be replaced before lone CR; otherwise "a\r\nb" would become "a\n\nb", with an
        // extra line.
        Formatter.replaceAll(sb, "\r\n", "\n");
        Formatter.replaceChar(sb, '\r', '\n');
        // process special values
        Formatter.replaceChar(sb, '\uffff', '\0');
        this.text = sb.toString();
        // Starting at -1 places the cursor before the text: the current character is U+FFFF, the
        // next is the first character, and the first moveNext lands on index 0.
        this.seek(-1);
    }

    public final boolean isInRange(int pos)
    {
        return pos >= 0 && pos < this.text.length();
    }

    public final void seek(int pos)
    {
        this.position = pos;
        this.currentChar = (isInRange(pos) ? this.text.charAt(pos) : (char)0xFFFF);
        this.nextChar = (isInRange(pos + 1) ? this.text.charAt(pos + 1) : (char)0xFFFF);
    }

    public final void moveNext()
    {
        this.advance(1);
    }

    public final char current()
    {
        return this.currentChar;
    }

    public final char next()
    {
        return this.nextChar;
    }

    public final void advance(int delta)
    {
        this.seek(this.position + delta);
    }

    public final void retreat()
    {
        this.seek(this.position - 1);
    }

    public final PositionedEntry mark()
    {
        return new PositionedEntry(this, this.position);
    }

    public final void seekTo(PositionedEntry tok)
    {
        this.seek(tok.getPosition());
    }

    /**
     * Returns the count characters after the current one, or "" if any of them would lie past the
     * end. With "abc" at position -1, peekString(2) is "ab" and peekString(4) is "".
     */
    public final String peekString(int count)
    {
        if (count <= 0)
            return "";

        int start = this.position + 1;
        int end = start + count;
        return (isInRange(start) && isInRange(end - 1) ? this.text.substring(start, end) : "");
    }
}
