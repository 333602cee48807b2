/*
 * Spacing property bound to the CSS name border-right-width, with inheritance chosen by the
 * caller.
 */
package app.layout;

public final class BorderRightWidthProperty extends SpacingProperty
{
    public BorderRightWidthProperty(boolean inherited)
    {
        super("border-right-width", inherited);
    }
}
