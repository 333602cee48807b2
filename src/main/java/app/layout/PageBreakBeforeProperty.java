package app.layout;

public final class PageBreakBeforeProperty extends SimpleProperty
{
    public PageBreakBeforeProperty()
    {
        super("page-break-before", false, CssValue.auto);
    }

    /**
     * Accepts only auto, always, avoid, left and right; the default is auto.
     */
    @Override
    public final boolean matches(CssValue value)
    {
        return value.matches(CssValue.auto) || value.matches(CssValue.always)
            || value.matches(CssValue.avoid) || value.matches(CssValue.left)
            || value.matches(CssValue.right);
    }
}
