package app.layout;

/**
 * Reads the argument of a :lang() pseudo-class: one identifier (token type 0) or string (type 14),
 * with whitespace (type 18) allowed around it.
 */
public final class LangArgumentReader {
    public ElementList7 tokens;

    public LangArgumentReader(ElementList7 tokens) {
        this.tokens = tokens;
    }

    /**
     * The language text, or null when the argument is empty, holds more than one value or holds
     * any other kind of token. For example, "en-US" gives "en-US" and "en fr" gives null.
     */
    public final String readText() {
        if (this.tokens == null)
            return null;
        String text = null;
        for (CssToken token : this.tokens) {
            switch (token.getType()) {
                case 18:
                    break;
                case 0:
                case 14:
                    if (text != null)
                        return null;
                    // A string keeps its unescaped text, without the quotes, as its label.
                    text = (token instanceof LabeledEntry) ? ((LabeledEntry) token).getLabel() : token.getText();
                    break;
                default:
                    return null;
            }
        }
        return (text == null || text.length() == 0) ? null : text;
    }
}
