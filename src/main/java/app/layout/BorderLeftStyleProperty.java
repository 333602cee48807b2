package app.layout;

public final class BorderLeftStyleProperty extends BaseFlagFilter {
    /**
     * Binds this filter to the CSS property name border-left-style.
     */
    public BorderLeftStyleProperty() {
        super("border-left-style");
    }
}
