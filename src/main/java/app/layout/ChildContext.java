/*
 * Chart part that holds a depth (1 unless set), an owner style and a PropertySet4 that is built
 * from the chart's buffer on first access.
 */
package app.layout;

public final class ChildContext extends ChartPart
{

    public ChildContext(StyleRegistry styleregistry)
    {
        super(styleregistry);
        depth = 1;
    }

    public final int getDepth()
    {
        return depth;
    }

    public final void setDepth(int value)
    {
        depth = value;
    }

    public final ShapeStyle2 getOwner()
    {
        return owner;
    }

    public final void setOwner(ShapeStyle2 value)
    {
        owner = value;
    }

    public final PropertySet4 getCache()
    {
        // Built on the first call, so getChart() must already return a chart with a buffer by
        // then; later calls return the same instance.
        if(cache == null)
            cache = new PropertySet4(getChart().getBuffer());
        return cache;
    }

    public int depth;
    public ShapeStyle2 owner;
    public PropertySet4 cache;
}
