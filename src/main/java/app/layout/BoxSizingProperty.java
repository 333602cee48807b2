/*
 * Declares box-sizing with a contentBox default. matches accepts only contentBox, paddingBox or
 * borderBox.
 */
package app.layout;

public final class BoxSizingProperty extends SimpleProperty {

    public BoxSizingProperty() {
        super("box-sizing", true, DecorationKind.contentBox);
    }

    @Override
    public final boolean matches(DecorationKind value) {
        return value.matches(DecorationKind.contentBox) || value.matches(DecorationKind.paddingBox) || value.matches(DecorationKind.borderBox);
    }

}
