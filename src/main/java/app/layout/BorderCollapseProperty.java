package app.layout;

public final class BorderCollapseProperty extends SimpleProperty {
    public BorderCollapseProperty() {
        super("border-collapse", true, CssValue.separate);
    }

    @Override
    public final boolean matches(CssValue value) {
        return value.matches(CssValue.collapse) || value.matches(CssValue.separate);
    }
}
