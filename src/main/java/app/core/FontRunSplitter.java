package app.core;

/**
 * Splits a text into segments that are drawn the same way: a segment ends where the font that
 * fontForChar chooses changes, or where the characters switch between being present in that font
 * and missing from it. Call moveNext until it returns false; after each call getCurrent, getFont,
 * hasFont and isPlainText describe the segment just found.
 */
public abstract class FontRunSplitter {
    public String text;
    public int position;
    public String current;
    public FontInfo2 font;
    public boolean missing;
    public boolean plain;

    public FontRunSplitter(String text) {
        this.setText(text);
    }

    /** The font the code point is drawn with; null when none is chosen. */
    public abstract FontInfo2 fontForChar(int codepoint) throws Exception;

    /** Starts over on another text. */
    public void setText(String text) {
        this.text = text == null ? "" : text;
        this.position = 0;
        this.current = null;
        this.font = null;
        this.missing = false;
        this.plain = false;
    }

    public final boolean moveNext() throws Exception {
        if (this.position >= this.text.length()) {
            this.current = null;
            return false;
        }
        int start = this.position;
        int first = this.text.codePointAt(start);
        FontInfo2 firstFont = this.fontForChar(first);
        boolean firstMissing = ItemMatcher.isGlyphMissing(first, firstFont);
        int end = start + Character.charCount(first);
        while (end < this.text.length()) {
            int codepoint = this.text.codePointAt(end);
            FontInfo2 nextFont = this.fontForChar(codepoint);
            if (nextFont != firstFont || ItemMatcher.isGlyphMissing(codepoint, nextFont) != firstMissing) {
                break;
            }
            end += Character.charCount(codepoint);
        }
        this.current = this.text.substring(start, end);
        this.font = firstFont;
        this.missing = firstMissing;
        this.plain = firstFont != null && ItemMatcher.hasEntry(first, firstFont);
        this.position = end;
        return true;
    }

    public final String getCurrent() {
        return this.current;
    }

    public final FontInfo2 getFont() {
        return this.font;
    }

    /**
     * True when the segment's characters are missing from its font, so that a font holding them
     * is to be looked for.
     */
    public final boolean isFontMissing() {
        return this.missing;
    }

    /** True when the font holds a glyph for the segment's first character. */
    public final boolean isPlainText() {
        return this.plain;
    }
}
