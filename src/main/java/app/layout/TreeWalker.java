package app.layout;

/**
 * utility class for traversing the layout tree.
 * 
 */
public class TreeWalker extends NodeCursor2
{
	/**
	 * create the cursor.
	 * @param p_p_doc Shape document.
	 */
	public TreeWalker(NodeRange3 p_p_doc)
	{
		super(p_p_doc, true);
	}

	/**
	 * global helper for entering the table for the tree-walk.
	 */
	public void onEnterTable()
	{
	}
	
	/**
	 * Global helper for moving up.
	 */
	public void onMoveUp() 
		throws Exception
	{
	}
	
	/**
	 * Global helper for moving left.
	 */
	public void onMoveLeft() 
		throws Exception
	{
	}
	
	/**
	 * Global helper for moving right.
	 */
	public void onMoveRight() 
		throws Exception
	{
	}

	/**
	 * attempt to stop tree-walking operation.
	 */
	public final void stop()
	{
		stopped = true;
	}
	
	/**
	 * Run the tree traversal.
	 */
	public final void runTraversal()
		throws Exception
	{
		Node5 last;
		boolean fDown;

		// Reset on each run so the walker can run again after stop(); stop takes effect before the
		// next advance.
		stopped = false;
		for(last = null, fDown = true; !stopped && advance(fDown, false); )
			if(last != current())
			{
				if(getState().isTableMode())
				{
					// In table mode only onEnterTable fires, for composites that contain the tree
					// end; the direction is not changed.
					if(current().isComposite() && NodeUtils2.isSameOrDescendant(getTree().getEnd().getNode(), current()))
						onEnterTable();
				}
				else if(current().isComposite())
					// The start's ancestors are climbed out of, the end's ancestors into, and so is the start node
					// when the range ends at or inside it; any other node lies wholly inside and is taken whole.
					if(getTree().getStart().getNode().isDescendantOf(current()) || getTree().getEnd().getNode().isDescendantOf(current())
							|| current() == getTree().getStart().getNode() && NodeUtils2.isSameOrDescendant(getTree().getEnd().getNode(), current()))
					{
						onMoveUp();
						fDown = true;
					}
					else
					{
						onMoveLeft();
						fDown = false;
					}
				else
				{
					fDown = false;
					onMoveRight();
				}

				last = current();
			}
	}

	public boolean stopped;
}
