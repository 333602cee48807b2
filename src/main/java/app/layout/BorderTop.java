/*
 * Binds the border-top name to the StyleMap's top-border getters: the first selector gives width,
 * the second style and the third color.
 */
package app.layout;

public final class BorderTop extends SubjectInfo
{
    /**
     * Read on every selector call, so reassigning it changes later results.
     */
    public StyleMap source;

    public BorderTop(StyleMap source)
    {
        super("border-top");
        this.source = source;
    }

    @Override
    public final AbstractStyleSelector thirdSelector()
    {
        return source.getBorderTopColor();
    }

    @Override
    public final AbstractStyleSelector secondSelector()
    {
        return source.getBorderTopStyle();
    }

    @Override
    public final AbstractStyleSelector firstSelector()
    {
        return source.getBorderTopWidth();
    }
}
