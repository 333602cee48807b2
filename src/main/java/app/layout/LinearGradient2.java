/*
 * Builds a linear-gradient value list. One constructor wraps a ready argument list in a
 * FunctionExpression named linear-gradient. The other collects up to four DecorationKind items
 * plus an EndpointPair's start and end into an ElementList2, leaving out nulls.
 */
package app.layout;

public final class LinearGradient2 extends PropertyValueList
{
    public LinearGradient2(ElementList2 props)
    {
        super(new FunctionExpression("linear-gradient", props));
    }

    public LinearGradient2(DecorationKind from, DecorationKind to, DecorationKind intermediateColor, DecorationKind mb, EndpointPair direction)
    {
        super(buildItems(from, to, intermediateColor, mb, direction));
    }

    /**
     * Adds the non-null arguments in parameter order, so the list holds from zero to six items. A
     * non-null pair always contributes both its start and its end, so all arguments present give
     * six items.
     */
    private static ElementList2 buildItems(DecorationKind gradientType, DecorationKind angle, DecorationKind from, DecorationKind to,
                                         EndpointPair intermediateColor)
    {
        ElementList2 exprs = new ElementList2();
        if (gradientType != null)
            exprs.addItem(gradientType);

        if (angle != null)
            exprs.addItem(angle);

        if (from != null)
            exprs.addItem(from);

        if (to != null)
            exprs.addItem(to);

        if (intermediateColor != null)
        {
            exprs.addItem(intermediateColor.getStart());
            exprs.addItem(intermediateColor.getEnd());
        }
        exprs.getCount();

        return exprs;
    }
}
