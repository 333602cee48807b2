package app.layout;

/**
 * Represents the <code>text-transform</code> CSS property.
 */
public final class TextTransformProperty extends SimpleProperty {

    /**
     * Constructs a new instance of {@code TextTransformProperty}.
     */
    public TextTransformProperty() {
        super("text-transform", true, CssValue.none);
    }

    @Override
    public final boolean matches(CssValue value) {
        // Only these four keywords are accepted, and any other value fails the match.
        return value.matches(CssValue.capitalize) || value.matches(CssValue.uppercase) || value.matches(CssValue.lowercase) || value.matches(CssValue.none);
    }
}
