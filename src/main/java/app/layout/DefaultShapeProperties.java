/*
 * Fills in ten default shape properties, each created through createNode with value 0.0, using the
 * layout node and context handed to BaseSpacedItem.
 */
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
		createNode(8, 0.0f);
		createNode(31, 0.0f);
		createNode(3, 0.0f);
		createNode(14, 0.0f);
		createNode(4, 0.0f);
		createNode(15, 0.0f);
		createNode(5, 0.0f);
		createNode(17, 0.0f);
		createNode(62, 0.0f);
		createNode(13, 0.0f);
	}

}
