package app.layout;

import app.core.StringIndexMap;

/**
 * Member lookup for text markup nodes: each member a text node exposes has a fixed code, its
 * position in MEMBERS plus one.
 */
public final class TextMarkupSupport {
    public static final StringIndexMap MEMBERS = new StringIndexMap("text", "styleView");

    /**
     * Unknown names give -1; the lookup is by exact name.
     */
    public static int getTypeCode(String name) {
        int index = MEMBERS.indexOf(name);
        return index < 0 ? -1 : index + 1;
    }

    public static StyleView createStyleView(TextMarkupElement element) {
        return new StyleView(element);
    }
}
