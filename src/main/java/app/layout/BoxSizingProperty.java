package app.layout;

public final class BoxSizingProperty extends SimpleProperty {

    public BoxSizingProperty() {
        super("box-sizing", true, CssValue.separate);
    }

    @Override
    public final boolean matches(CssValue value) {
        // Only the three box keywords pass; any other value is rejected.
        return value.matches(CssValue.contentBox) || value.matches(CssValue.paddingBox) || value.matches(CssValue.borderBox);
    }

}
