package app.layout;

/**
 * Layout property for the {@code background-image} CSS property,
 * defaulting to {@link CssValue#none}.
 */
public final class BackgroundImageProperty
        extends SimpleProperty {

    public BackgroundImageProperty() {
        super("background-image", false,
                CssValue.none);
    }

    /** Accepts values of type 6 and {@link CssValue#none}. */
    @Override
    public final boolean matches(CssValue value) {
        // Any other value type is rejected.
        return value.getType()
                == 6
                || value.matches(CssValue.none);
    }
}
