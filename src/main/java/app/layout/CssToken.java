package app.layout;

/**
 * One token of CSS text: the matched text and its token type (for example 0 for an identifier,
 * 18 for white space, 37 for the end of input). The tokenizer records where the token starts as
 * (line, column).
 */
public class CssToken {
    public String text;
    public int type;
    public IntPair4 position;

    public CssToken(String text, int type) {
        this.text = text;
        this.type = type;
    }

    public final String getText() {
        return this.text;
    }

    public final int getType() {
        return this.type;
    }

    public final void setPosition(IntPair4 position) {
        this.position = position;
    }
}
