package app.layout;

/**
 * One character of a math text run together with the text properties it was written with.
 */
public final class Glyph {
    public char value;
    public TextProperties2 style;

    public Glyph(char value, TextProperties2 style) {
        this.value = value;
        this.style = style;
    }

    public final char getChar() {
        return this.value;
    }

    public final TextProperties2 getStyle() {
        return this.style;
    }
}
