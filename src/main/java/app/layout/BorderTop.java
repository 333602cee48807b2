package app.layout;

/**
 * border-top built from the source's top width, style and color, returned as the first, second and
 * third properties.
 */
public final class BorderTop extends TripleBorderRule
{
    public StyleMap source;

    public BorderTop(StyleMap source)
    {
        super("border-top");
        this.source = source;
    }

    @Override
    public final AbstractStyleSelector getThirdProperty()
    {
        return source.getBorderTopColor();
    }

    @Override
    public final AbstractStyleSelector getSecondProperty()
    {
        return source.getBorderTopStyle();
    }

    @Override
    public final AbstractStyleSelector getFirstProperty()
    {
        return source.getBorderTopWidth();
    }
}
