package app.layout;

/**
 * One character of a math text run together with the text properties it was written with. The
 * properties may come from a source, read the first time they are asked for.
 */
public final class Glyph {
    public char value;
    public TextProperties2 style;
    public SourceProvider2 source;

    public Glyph(char value, TextProperties2 style) {
        this.value = value;
        this.style = style;
    }

    public Glyph(char value, SourceProvider2 source) {
        this.value = value;
        this.source = source;
    }

    public final char getChar() {
        return this.value;
    }

    public final TextProperties2 getStyle() throws Exception {
        if (this.style == null && this.source != null)
            this.style = this.source.openStream();
        return this.style;
    }
}
