package app.layout;

/**
 * Base for layout algorithms with a start and an end spacing node.
 */
public abstract class BaseSpacedItem extends LayoutAlgorithm
{
	public BaseSpacedItem(LayoutNode11 p_layoutNode, ShapeContext p_context)
	{
		super(p_layoutNode, p_context);
	}

	/**
	 * Prepare the algorithm by setting the graph's bounds to its initial bounds.
	 */
	@Override
	public final void prepare()
	{
		graph.setBounds(graph.getInitialBounds());
	}

	@Override
	public void cleanup()
	{
		// Replaces the shape with computed bounds after layout; prepare restores the initial
		// bounds first.
		graph.setShape(computeBounds());
	}

	/**
	 * create the start and end nodes on the graph.
	 */
	@Override
	public final void reset()
	{
		// Both nodes take their end anchor from getSpacing, which is 0 unless a subclass overrides
		// it. The start node is added before the end node.
		startBox = new LayoutNode12(61);
		startBox.setEndAnchor(new FloatValue(getSpacing()));
		addNode(startBox);
		
		endBox = new LayoutNode12(16);
		endBox.setEndAnchor(new FloatValue(getSpacing()));
		addNode(endBox);
	}

	public float getSpacing()
	{
		return 0;
	}
}
