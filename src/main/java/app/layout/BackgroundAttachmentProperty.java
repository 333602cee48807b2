package app.layout;

public final class BackgroundAttachmentProperty extends SimpleProperty {
    public BackgroundAttachmentProperty() {
        super("background-attachment", false, CssValue.scroll);
    }

    /**
     * Only scroll (the default) and fixed are accepted.
     */
    @Override
    public final boolean matches(CssValue cssValue) {
        return cssValue.matches(CssValue.scroll) || cssValue.matches(CssValue.fixed);
    }
}
