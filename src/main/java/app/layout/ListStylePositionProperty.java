package app.layout;

/**
 * Accepts only inside or outside, and defaults to outside.
 */
public final class ListStylePositionProperty extends SimpleProperty {
    public ListStylePositionProperty() {
        super("list-style-position", true, CssValue.outside);
    }

    @Override
    public final boolean matches(CssValue value) {
        return value.matches(CssValue.inside) || value.matches(CssValue.outside);
    }
}
