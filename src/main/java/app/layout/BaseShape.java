/*
 * Reads this item's settings from its property table by fixed slot number, casting each slot to
 * the type it is expected to hold, and resolves its start and end items through the owning chart.
 */
package app.layout;

public class BaseShape extends Item2 implements Endpoints2 {

	private int readIndex() {
		return ((Integer) getProperties().getProperty(1)).intValue();
	}

	@Override
	public final AxisOptions getStart() {
		return getChart().findItem(readIndex(),
				((Integer) getProperties().getProperty(0)).intValue());
	}

	@Override
	public final AxisOptions getEnd() {
		return getChart().itemAt(readIndex());
	}

	public final ShapeOptions getStyleRef() {
		return (ShapeOptions) getProperties().getProperty(26);
	}

	@Override
	public int getChartType() {
		return 2;
	}

	public final boolean isVisible() {
		return ((Boolean) getProperties().getProperty(5)).booleanValue();
	}
}
