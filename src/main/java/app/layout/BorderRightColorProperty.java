/*
 * Names the border-right-color property for the base flag filter.
 */
package app.layout;

public final class BorderRightColorProperty extends AbstractFlagFilter
{
    public BorderRightColorProperty()
    {
        super("border-right-color");
    }
}
