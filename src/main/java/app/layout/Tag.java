/*
 * Holds a name string and a DateTimeValue stored in the field named type, with unchecked accessors
 * for both.
 */
package app.layout;

import app.core.DateTimeValue;

public final class Tag {
    public String name;
    public DateTimeValue type;

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setType(DateTimeValue type) {
        this.type = type;
    }

    public final DateTimeValue getType() {
        return this.type;
    }
}
