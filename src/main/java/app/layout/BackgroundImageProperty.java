package app.layout;

/**
 * Layout property for the {@code background-image} CSS property,
 * defaulting to {@link DecorationKind#none}.
 */
public final class BackgroundImageProperty
        extends SimpleProperty {

    public BackgroundImageProperty() {
        super("background-image", false,
                DecorationKind.none);
    }

    /** Accepts values of type 6 and {@link DecorationKind#none}. */
    @Override
    public final boolean matches(DecorationKind value) {
        // Any other value type is rejected.
        return value.getType()
                == 6
                || value.matches(DecorationKind.none);
    }
}
