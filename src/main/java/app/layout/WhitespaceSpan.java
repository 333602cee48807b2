package app.layout;

import app.core.StringIndexMap;

public class WhitespaceSpan extends ContentNode2 implements NameLookup {
    public static final StringIndexMap whitespace = new StringIndexMap("\\s");

    @Override
    public final NodeRange3 getTextRange() throws Exception {
        return FieldResolver.resolveFieldResult(this);
    }

    @Override
    @Deprecated
    public int indexOf(String match) {
        // Returns only 0 or 2, and 2 exactly when the whitespace map reports index 0.
        return whitespace.indexOf(match) != 0 ? 0 : 2;
    }

    /**
     * The value of the field's \s switch, or null when it has none.
     */
    public String stripWhitespace() {
        return this.getResultPart().getSwitchValue("\\s", false);
    }
}
