/*
 * Names the SpacingProperty border-left-width and passes applyToAll through unchanged.
 */
package app.layout;

public final class BorderLeftWidthProperty extends SpacingProperty {
    public BorderLeftWidthProperty(boolean applyToAll) {
        super("border-left-width", applyToAll);
    }
}
