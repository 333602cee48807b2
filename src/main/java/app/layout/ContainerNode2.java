/*
 * Exposes a chart element whose target axis options are looked up in the owning chart by an index
 * stored as property 2, with -1 passed to itemAt when that property is unset; its chart type code
 * is fixed.
 */
package app.layout;

public final class ContainerNode2 extends BaseShape implements TargetHolder
{

	@Override
	public final AxisOptions getTarget()
	{
		app.layout.LayoutContext2                     layoutContext2 ;
		Integer                                      theValue ;
		layoutContext2 = getChart() ;
		theValue = (Integer)getProperties().getProperty(2) ;

		AxisOptions retval =
		layoutContext2
				.itemAt(theValue != null ? theValue.intValue()
						: -1) ;

		return retval ;
	}

	/**
	 * Fixed chart type code for this class.
	 */
	@Override
	public final int getChartType()
	{
		return 3 ;
	}
}
