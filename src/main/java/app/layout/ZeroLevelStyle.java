/*
 * A PlcfData whose constructor always passes 0 to the base class and adds nothing else.
 */
package app.layout;

public final class ZeroLevelStyle extends PlcfData
{
    public ZeroLevelStyle()
    {
        super(0);
    }
}
