package app.layout;

/**
 * Represents the <code>text-transform</code> CSS property.
 */
public final class TextTransformProperty extends SimpleProperty {

    /**
     * Constructs a new instance of {@code TextTransformProperty}.
     */
    public TextTransformProperty() {
        super("text-transform", true, DecorationKind.none);
    }

    @Override
    public final boolean matches(DecorationKind value) {
        // Only these four keywords are accepted, and any other value fails the match.
        return value.matches(DecorationKind.capitalize) || value.matches(DecorationKind.uppercase) || value.matches(DecorationKind.lowercase) || value.matches(DecorationKind.none);
    }
}
