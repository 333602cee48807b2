package app.layout;

public final class DefaultShapeProperties extends BaseSpacedItem
{

	public DefaultShapeProperties(LayoutNode11 layoutNode, ShapeContext context)
	{
		super(layoutNode, context);
	}

	@Override
	public final void apply()
	{
		// Every call zeroes the same ten keys, overwriting whatever values they held before.
		setValue(8, 0.0f);
		setValue(31, 0.0f);
		setValue(3, 0.0f);
		setValue(14, 0.0f);
		setValue(4, 0.0f);
		setValue(15, 0.0f);
		setValue(5, 0.0f);
		setValue(17, 0.0f);
		setValue(62, 0.0f);
		setValue(13, 0.0f);
	}

}
