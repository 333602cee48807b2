package app.layout;

/**
 * Extends the node class from the data model structure so that it can take
 * part in other layout functions for shapes (such as wrapping)
 */
public final class ShapeWrapper extends OrderedNode
{
	public ShapeWrapper(PointModel anchorCellIndex, StyledNode shapeInfo,
		CellMetrics2 shape)
	{
		super(anchorCellIndex, shapeInfo, shape);
	}

////////////////////////////////////////////////////////////////////////////////

	/**
	 * Get the position of this shape.
	 *
	 * @return the position of this shape.
	 */
	@Override
	public final int size2()
	{
		// The no-argument form always passes false to the inherited overload.
		return getPosition(false);
	}
}
