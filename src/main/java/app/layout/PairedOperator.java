/*
 * Chart item of type 16 whose start and end are looked up in the chart. Both use property 1 as the
 * index, and the start also passes property 0.
 */
package app.layout;

public final class PairedOperator extends Item2 implements Endpoints2
{
	public final int getIndex()
	{
		return (Integer)getProperties().getProperty(1);
	}
	@Override
	public final AxisOptions getStart()
	{
		return getChart().findItem(getIndex(), (Integer)getProperties().getProperty(0));
	}
	@Override
	public final AxisOptions getEnd()
	{
		return getChart().itemAt(getIndex());
	}
	@Override
	public final int getChartType()
	{
		return 16;
	}
}
