/*
 * Binds the shared border-style behaviour to the border-left-style property name.
 */
package app.layout;

public final class BorderLeftStyleProperty extends BorderStyleBase {
    public BorderLeftStyleProperty() {
        super("border-left-style");
    }
}
