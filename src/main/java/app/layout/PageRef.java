/*
 * Resolves the chart item whose index is stored as raw property 2, asking for index -1 when it is
 * unset, and reports chart type 1.
 */
package app.layout;

public
final
class PageRef
extends IndexedRangeField
implements TargetHolder {
	
	@Override
	public final AxisOptions getTarget() {
		LayoutContext2 context = getChart();
		Object o = getProperties().getRaw(2);
		return context.itemAt(o != null ? (Integer)o : -1);
	}
	
	@Override
	public final int getChartType() {
		return 1;
	}
}
