/*
 * Pairs a name with a DateTimeValue held as the font; both fields are public and can be reassigned
 * directly.
 */
package app.layout;

import app.core.DateTimeValue;

public final class NamedFontRef {
    public NamedFontRef(String name, DateTimeValue font) {
        this.name = name;
        this.font = font;
    }

    public final String getName() {
        return name;
    }


    public final DateTimeValue getFont() {
        return font;
    }

    public String name;
    public DateTimeValue font;
}
