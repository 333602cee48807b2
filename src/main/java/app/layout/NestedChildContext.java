package app.layout;

import java.util.ArrayList;
import app.core.ListUtils;

/**
 * Collects the child nodes of type 2, each followed by its own children of type 3.
 */
public final class NestedChildContext extends ChainWalker
{
	public NestedChildContext(PointModel host, boolean flag)
	{
		super(host, flag);
	}

	@Override
	public final ArrayList<StyledNode> computeSegments(StyledNode parent)
	{
		// Each type-2 child is followed directly by its own type-3 children, for example A, A's
		// children, B, B's children. Only one level deep.
		ArrayList<StyledNode> children = collect(2, parent);
		ArrayList<StyledNode> result = new ArrayList<>();
		for (StyledNode child : children)
		{
			ListUtils.addAndGetIndex(result, child);
			if (child.getType() == 2)
			{
				ListUtils.addAllItems(result, collect(3, child));
			}
		}
		return result;
	}
}
