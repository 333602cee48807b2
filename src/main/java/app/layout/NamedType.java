/*
 * Mutable pair of a text and a DateTimeValue, both set by the constructor and replaceable through
 * setters.
 */
package app.layout;

import app.core.DateTimeValue;

public class NamedType {
    public String text = "";

    public final String getText() {
        return text;
    }

    public final void setText(String value) {
        text = value;
    }

    public DateTimeValue type = DateTimeValue.EMPTY;

    public final DateTimeValue getType2() {
        return type;
    }

    public final void setType(DateTimeValue value) {
        type = value;
    }

    public NamedType(String text, DateTimeValue type) {
        this.text = text;
        this.type = type;
    }
}
