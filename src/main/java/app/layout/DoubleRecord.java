/*
 * Returns property 30 unboxed as a double and reports chart type 12.
 */
package app.layout;

public final class DoubleRecord extends AlwaysTrueNode
{
    public final double getDouble()
    {
        return (Double) getProperties().getProperty(30);
    }

    @Override
    public final int getChartType() {
        return 12;
    }
}
