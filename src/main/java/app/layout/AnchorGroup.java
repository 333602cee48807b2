package app.layout;

import java.util.ArrayList;

/**
 A shape with child points.
 */
public final class AnchorGroup extends ShapeWithChildren
{
	public AnchorGroup(
		PointModel model, StyledNode point, CellMetrics2 root)
	{
		super(model, point, root);
	}
	
	/**
	 Gets the smallest depth among the children.
	 @return 0 when no children are present.
	 */
	@Override
	public final int size2() 
	{
		ArrayList<StyledNode> children = getChildren();
		if (children.size() == 0)
			return 0;
		
		// Starts at MAX_VALUE so the first child sets the minimum. The empty case returns above,
		// so MAX_VALUE is never returned.
		int offset = Integer.MAX_VALUE;
		for (StyledNode p : children)
			offset = Math.min(offset, stream.depthOf(p));
		return offset;
	}
}
