/*
 * A page-break-before property with default auto. It accepts only the keywords auto, always,
 * avoid, left and right, and rejects anything else.
 */
package app.layout;

public final class PageBreakBeforeProperty extends SimpleProperty
{
    public PageBreakBeforeProperty()
    {
        super("page-break-before", false, DecorationKind.auto);
    }

    @Override
    public final boolean matches(DecorationKind value)
    {
        return value.matches(DecorationKind.auto) || value.matches(DecorationKind.always)
            || value.matches(DecorationKind.avoid) || value.matches(DecorationKind.left)
            || value.matches(DecorationKind.right);
    }
}
