package app.layout;

import app.core.RegexMatch;
import app.core.RegexUtils;

public final class FunctionCallMatcher extends IndexedFactory {

    /**
     * \G anchors the identifier match at the given position, so it cannot skip ahead.
     */
    public RegexUtils namePattern = new RegexUtils("\\G" + CssPatterns.identPattern, 66);

    /**
     * Constructs a new function call parser.
     */
    public FunctionCallMatcher() {
        super(23);
    }

    /**
     * Creates an entry if a function name followed by '(' starts at the given position.
     *
     * @param buf The input text.
     * @param pos The position in the text to match at.
     * @return A new entry for the function call, or null if none is found.
     */
    @Override
    public final CssToken createEntry(String buf, int pos) {
        RegexMatch m = namePattern.match(buf, pos);
        // The '(' must come directly after the name, and a name that ends the buffer is rejected.
        // For example, "rgb(1,2)" at position 0 gives the token "rgb".
        boolean found = m.isFound() && pos + m.getMatchedText().length() < buf.length()
                && buf.charAt(pos + m.getMatchedText().length()) == '(';
        if (!found) {
            return null;
        }
        String token = m.getMatchedText();
        String var = CssEscaper.unescape(token, false);
        // The label keeps the raw token plus "(", while the unescaped name is stored separately.
        return new LabeledEntry(token + "(", var, getIndex());
    }
}
