/*
 * Chart item of type 13 whose index, markers and enabled flag live in numbered property slots,
 * with its start, end and target items resolved through the owning chart.
 */
package app.layout;

public class TableCellRange extends Item2 implements TargetHolder {
    @Override
    public int getChartType() {
        return 13;
    }

    public final int getIndex() {
        return ((Integer) getProperties().getProperty(1)).intValue();
    }

    public final MarkerStore getMarkers() {
        return (MarkerStore) getProperties().getProperty(34);
    }

    public final boolean isEnabled() {
        return ((Boolean) getProperties().getProperty(35)).booleanValue();
    }

    @Override
    public final AxisOptions getTarget() {
        LayoutContext2 items = getChart();
        Integer i = (Integer) getProperties().getProperty(2);
        // An absent slot 2 is passed to itemAt as -1.
        return items.itemAt(i != null ? i.intValue() : -1);
    }

    @Override
    public final AxisOptions getStart() {
        // Passes slot 0, possibly null, together with the index; getEnd instead looks up the item
        // at the index itself.
        return getChart().findItem(getIndex(), (Integer) getProperties().getProperty(0));
    }

    @Override
    public final AxisOptions getEnd() {
        return getChart().itemAt(getIndex());
    }
}
