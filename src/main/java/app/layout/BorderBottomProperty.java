/*
 * Exposes the bottom border of a StyleMap under the name "border-bottom", returning its width as
 * the first selector, its style as the second and its color as the third, each read from
 * borderSource on every call.
 */
package app.layout;

public final class BorderBottomProperty extends SubjectInfo
{
    public StyleMap borderSource;

    public BorderBottomProperty(StyleMap borderSource)
    {
        super("border-bottom");
        this.borderSource = borderSource;
    }

    @Override
    public final AbstractStyleSelector thirdSelector()
    {
        return this.borderSource.getBorderBottomColor();
    }

    @Override
    public final AbstractStyleSelector secondSelector()
    {
        return this.borderSource.getBorderBottomStyle();
    }

    @Override
    public final AbstractStyleSelector firstSelector()
    {
        return this.borderSource.getBorderBottomWidth();
    }
}
