package app.layout;

/**
 * Binds the bottom border's width, style and colour, as first, second and third, to a single
 * "border-bottom" rule.
 */
public final class BorderBottomProperty extends TripleBorderRule
{
    public StyleMap borderSource;

    public BorderBottomProperty(StyleMap borderSource)
    {
        super("border-bottom");
        this.borderSource = borderSource;
    }

    @Override
    public final AbstractStyleSelector getThirdProperty()
    {
        return this.borderSource.getBorderBottomColor();
    }

    @Override
    public final AbstractStyleSelector getSecondProperty()
    {
        return this.borderSource.getBorderBottomStyle();
    }

    @Override
    public final AbstractStyleSelector getFirstProperty()
    {
        return this.borderSource.getBorderBottomWidth();
    }
}
