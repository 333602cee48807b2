/*
 * Registers list-style-position with a default of outside, and accepts a value only when it
 * matches inside or outside.
 */
package app.layout;

public final class ListStylePositionProperty extends SimpleProperty {
    public ListStylePositionProperty() {
        super("list-style-position", true, DecorationKind.outside);
    }

    @Override
    public final boolean matches(DecorationKind value) {
        return value.matches(DecorationKind.inside) || value.matches(DecorationKind.outside);
    }
}
