/*
 * A SizedValue of kind 11 whose start position is the unit's right position.
 */
package app.layout;

public final class PercentLength extends SizedValue
{
    public PercentLength(EdgeLayout unit)
    {
        super(unit, 11);
    }

    @Override
    public final float getStart()
    {
        return unit.getRightPosition();
    }
}
