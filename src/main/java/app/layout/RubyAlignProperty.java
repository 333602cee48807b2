package app.layout;

/**
 * ruby-align property that defaults to auto; matches accepts only the seven listed keywords.
 */
public final class RubyAlignProperty extends SimpleProperty
{
    public RubyAlignProperty()
    {
        super("ruby-align", true, CssValue.auto);
    }

    @Override
    public final boolean matches(CssValue value)
    {
        return value.matches(CssValue.auto) ||
                value.matches(CssValue.left) ||
                value.matches(CssValue.center) ||
                value.matches(CssValue.right) ||
                value.matches(CssValue.distributeLetter) ||
                value.matches(CssValue.distributeSpace) ||
                value.matches(CssValue.lineEdge);
    }
}
