package app.layout;

public final class PageStyleFilter extends SimpleProperty {
    public PageStyleFilter() {
        super("page", false, CssValue.auto);
    }

    @Override
    public final boolean matches(CssValue value) {
        return value.getType() == 0 &&
                !value.matches(CssValue.inherit);
    }
}
