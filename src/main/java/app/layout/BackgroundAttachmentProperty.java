/*
 * Registers the "background-attachment" property with scroll passed to the base constructor, and
 * matches accepts only values matching scroll or fixed.
 */
package app.layout;

public final class BackgroundAttachmentProperty extends SimpleProperty {
    public BackgroundAttachmentProperty() {
        super("background-attachment", false, DecorationKind.scroll);
    }

    @Override
    public final boolean matches(DecorationKind cssValue) {
        return cssValue.matches(DecorationKind.scroll) || cssValue.matches(DecorationKind.fixed);
    }
}
