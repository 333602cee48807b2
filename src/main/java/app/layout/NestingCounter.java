package app.layout;

/**
 * Tracks nesting state.
 */
public final class NestingCounter
{
	public int openCount;

	public int totalCount;

	/**
	 * Create a counter with optionally starting open.
	 * 
	 * @param openState
	 *            True if already in scope.
	 */
	public NestingCounter(boolean openState)
	{
		this(openState, (byte) 0);
	}

	/**
	 * openState counts toward totalCount only, and openCount starts at 0.
	 */
	public NestingCounter(boolean openState, byte tag)
	{
		if (openState)
		{
			totalCount++;
		}
	}

	/**
	 * Returns true if active group.
	 */
	public final boolean hasOpen()
	{
		// Any non-zero count, including a negative one, counts as open.
		return (openCount != 0);
	}

	/**
	 * Updates the counters for the given node.
	 * 
	 * @param hasContent
	 *            True to also walk the children of a composite node.
	 */
	public final void visit(Node5 node, boolean hasContent)
	{
		// A composite node is skipped unless hasContent is true. Its children are always walked
		// with true.
		if (node.isComposite())
		{
			if (!hasContent)
			{
				return;
			}

			for (Node5 child = ((ParentNode) node).getFirstChild(); child != null;
				child = child.getNextSiblingNode())
			{
				visit(child, true);
			}
		}
		else
		{
			switch (node.getNodeType())
			{
			// Type 22 raises both counts. Type 24 always lowers the total, and lowers the open
			// count when it has no separator or is deleted. Type 23 lowers it unless deleted.
			case 22:

				openCount++;
				totalCount++;

				break;

			case 24:

				SegmentNode bookmark = (SegmentNode) node;

				if (!bookmark.isEnabled() || bookmark.isOrphan())
				{
					decrementOpen();
				}
				totalCount--;
				break;

			case 23:

				if (!((HandleNode) node).isOrphan())
				{
					decrementOpen();
				}
				break;
			}
		}
	}

	public final boolean hasTotal()
	{
		return (totalCount != 0);
	}

	public final void decrementOpen()
	{
		openCount--;
	}
}
