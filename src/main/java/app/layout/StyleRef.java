package app.layout;

import java.util.Locale;

/**
 * The id of a point or connection in a diagram data model. Ids are written either as GUIDs
 * ("{2E54E8A3-...}") or as plain numbers ("0" when absent); two ids are equal when their text is,
 * letter case and GUID braces aside.
 */
public final class StyleRef {
    public String id;

    public StyleRef(String id) {
        this.id = normalize(id);
    }

    private static String normalize(String id) {
        if (id == null) {
            return "";
        }
        String text = id.trim();
        if (text.length() >= 2 && text.charAt(0) == '{' && text.charAt(text.length() - 1) == '}') {
            text = text.substring(1, text.length() - 1);
        }
        return text.toUpperCase(Locale.ROOT);
    }

    public final String getId() {
        return this.id;
    }

    public final boolean isEmpty() {
        return this.id.isEmpty();
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof StyleRef && ((StyleRef) obj).id.equals(this.id);
    }

    @Override
    public final int hashCode() {
        return this.id.hashCode();
    }

    @Override
    public final String toString() {
        return this.id;
    }
}
