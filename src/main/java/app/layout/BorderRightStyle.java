/*
 * Supplies the border-right-style name to the shared BorderStyleBase behaviour.
 */
package app.layout;

public final class BorderRightStyle
extends BorderStyleBase
{
    public BorderRightStyle()
    {
        super("border-right-style");
    }
}
