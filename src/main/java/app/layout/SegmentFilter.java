/*
 * Layout scale whose layoutPoints pads the blocks with an end point and whose default value is the
 * minimum.
 */
package app.layout;

public final class SegmentFilter extends AxisScale
{
    public SegmentFilter(AxisOptions options)
    {
        super(options);
    }

    @Override
    public final TextBlock[] layoutPoints(TextBlock[] blocks) throws Exception
    {
        return padWithEndpoint(blocks);
    }

    @Override
    public final float computeDefault() throws Exception
    {
        return getMinValue();
    }
}
