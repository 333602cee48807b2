/*
 * Chart item whose endpoints come from stored properties: property 1 gives the row index, property
 * 0 the second lookup argument for the start, and property 5 the sorted flag; the chart type is
 * always 0.
 */
package app.layout;

public class IndexedRangeField extends Item2 implements Endpoints2 {
	private int getRowIndex() {
		return ((Integer) getProperties().getProperty(1));
	}

	public final boolean isSorted() {
		return ((Boolean) getProperties().getProperty(5));
	}

	@Override
	public final AxisOptions getStart() {
		return getChart().findItem(getRowIndex(),
				((Integer) getProperties().getProperty(0)));
	}

	@Override
	public final AxisOptions getEnd() {
		return getChart().itemAt(getRowIndex());
	}

	@Override
	public int getChartType() {
		return 0;
	}
}
