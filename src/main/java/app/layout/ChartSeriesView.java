package app.layout;

public class ChartSeriesView extends Item2 implements Endpoints2 {
    /**
     * Property slots are read by fixed key and unboxed. A missing value throws
     * NullPointerException, and a non-Integer value throws ClassCastException.
     */
    private int getIndex() {
        return (Integer) getProperties().getProperty(1);
    }

    public final int getSpanCount() {
        return (Integer) getProperties().getProperty(17);
    }

    public final int getStartRow() {
        return (Integer) getProperties().getProperty(12);
    }

    public final int getEndRow() {
        return (Integer) getProperties().getProperty(11);
    }

    public final int getStepCount() {
        return (Integer) getProperties().getProperty(15);
    }

    @Override
    public final AxisOptions getStart() {
        // The start point uses slots 1 and 0, while the end uses slot 1 alone.
        return getChart().findItem(getIndex(), (Integer) getProperties().getProperty(0));
    }

    @Override
    public final AxisOptions getEnd() {
        return getChart().itemAt(getIndex());
    }

    @Override
    public int getChartType() {
        return 10;
    }

    /**
     * Whether the series stand in rows of depth, one behind the other: the 3-D bar chart (type
     * 11). LayoutEngine2 then gives each series a whole category slot.
     */
    public final boolean isByRow() {
        return getChartType() == 11;
    }
}
