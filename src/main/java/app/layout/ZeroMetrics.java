/*
 * Bounds whose start and end are both always zero.
 */
package app.layout;

public final class ZeroMetrics implements Bounds5
{
    @Override
    public final float getStart()
    {
        return 0.0F;
    }
    @Override
    public final float getEnd()
    {
        return 0.0F;
    }
}
