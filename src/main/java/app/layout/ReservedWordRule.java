package app.layout;

import app.core.StringIndexMap;

public class ReservedWordRule extends ContentNode2 implements NameLookup {
    /**
     * Returns 2 when the token is one of the escape tokens, otherwise 0.
     *
     * @param token the token.
     */
    @Override
    @Deprecated
    public int indexOf(final String token) {
        // A match at any of the six escape-token positions yields 2; the position itself is
        // discarded.
        final int idx = escapeTokens.indexOf(token);
        return idx == 0 || idx == 1 || idx == 2 || idx == 3 || idx == 4 || idx == 5 ? 2 : 0;
    }

    public static final StringIndexMap escapeTokens = new StringIndexMap("\\d", "\\l", "\\r", "\\u", "\\x", "\\y");
}
