/*
 * Chart item whose endpoints are looked up by index: getEnd is the chart item at its index, and
 * getStart is found from that index plus property 0.
 */
package app.layout;

public final class ShapeNode7 extends Item2
    implements Endpoints2
{

    public ShapeNode7()
    {
    }

    public final int getWidth()
    {
        // Properties are cast to Integer, so a missing property throws NullPointerException and a
        // non-integer one throws ClassCastException.
        return ((Integer)getProperties().getProperty(32)).intValue();
    }

    public final int getIndex()
    {
        return ((Integer)getProperties().getProperty(1)).intValue();
    }

    @Override
    public final AxisOptions getStart()
    {
        return getChart().findItem(getIndex(), ((Integer)getProperties().getProperty(0)).intValue());
    }

    @Override
    public final AxisOptions getEnd()
    {
        return getChart().itemAt(getIndex());
    }

    @Override
    public final int getChartType()
    {
        return 5;
    }
}
