/*
 * Defines stroke as an inherited property that defaults to none; values of type 0, 2 or 6, plus
 * none and currentColor, are accepted.
 */
package app.layout;

public final class StrokeBorderRule extends SimpleProperty
{
    public StrokeBorderRule()
    {
        super("stroke", true, DecorationKind.none);
    }

    @Override
    public final boolean matches(DecorationKind value)
    {
        return value.getType() == 0 ||
            value.getType() == 2 ||
            value.getType() == 6 ||
            value.matches(DecorationKind.none) ||
            value.matches(DecorationKind.currentColor);
    }
}
