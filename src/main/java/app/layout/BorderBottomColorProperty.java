package app.layout;

/**
 * Border bottom color property.
 */
public final class BorderBottomColorProperty extends AbstractFlagFilter {
    /**
     * Initializes the property.
     */
    public BorderBottomColorProperty() {
        // Registers the property under the name border-bottom-color.
        super("border-bottom-color");
    }
}
