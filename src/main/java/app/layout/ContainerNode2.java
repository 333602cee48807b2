package app.layout;

public final class ContainerNode2 extends BaseShape implements TargetHolder
{

	/**
	 * Looks up the axis by the integer attribute at key 2, passing -1 when that attribute is
	 * absent.
	 */
	@Override
	public final AxisOptions getTarget()
	{
		app.layout.LayoutContext2                     layoutContext2 ;
		Integer                                      theValue ;
		layoutContext2 = getLayoutContext() ;
		theValue = (Integer)getAttributes().get(2) ;

		AxisOptions retval =
		layoutContext2
				.itemAt(theValue != null ? theValue.intValue()
						: -1) ;

		return retval ;
	}

	/**
	 * Fixed shape type code for this class.
	 */
	@Override
	public final int getShapeType()
	{
		return 3 ;
	}
}
