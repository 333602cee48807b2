/*
 * A chart item whose state and level come from numbered properties. Property 33 is a status code
 * and property 1 is the level index. Property 0, together with that level, locates the start item.
 * The item always reports chart type 6.
 */
package app.layout;

public final class ListLevelNode extends  Item2 implements  Endpoints2
{
    public ListLevelNode()
    {
    }


    public final boolean isActive()
    {
         int status = getStatus();
        // Active means the status is neither 2 nor 3. For example, status 1 is both active and
        // running, while status 2 is running but not active.
        return ( status != 2) && (status != 3);
    }

    public final boolean isRunning()
    {
         int status = getStatus();
        return ( status == 1) || (status == 2) || (status == 5);
    }

    public final int getStatus()
    {
        return  (int)( getProperties().getProperty(33));
    }

    public final int getLevelIndex() { return  (int)( this.getProperties().getProperty(1)); }


    @Override
    public final AxisOptions getStart()
    {
        return getChart().findItem(getLevelIndex(),  (int)( getProperties().getProperty(0)));
    }

    @Override
    public final AxisOptions getEnd()
    {
        return getChart().itemAt(getLevelIndex());
    }

    @Override
    public final int getChartType() {return 6;}
}
