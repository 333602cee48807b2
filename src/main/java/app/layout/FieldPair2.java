/*
 * Holds a mutable name paired with a Rect2 value, both stored in public fields and also returned
 * by plain getters.
 */
package app.layout;

import app.core.Rect2;

public final class FieldPair2 {

    public String name;

    public Rect2 value;

    public FieldPair2(String n, Rect2 v) {
        name = n;
        value = v;
    }

    public final String getName() {
        return name;
    }

    public final Rect2 getValue() {
        return value;
    }

}
