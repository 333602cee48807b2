/*
 * Page layout variant of kind 3 that cannot be split and that gives each part a ParagraphBoundary
 * as its leading edge only on demand. layoutLine clears that edge, and the next forward
 * buildSegment creates a new one and inserts it between the part's neighbours.
 */
package app.layout;

public final class ShapeWrapper3
		extends PageLayoutBase
{
	public ShapeWrapper3(DocumentLayout layout)
	{
		super(layout);
	}
	
	@Override
	public final void layoutLine(DocumentPart cfb)
	{
		cfb.setLeadingEdge(null);
	}
	
	@Override
	public final DrawingNode buildSegment(DocumentPart cfb, boolean forward)
			throws Exception
	{
		// Backward requests never create an edge and return whatever is stored, which may be null.
		if ((cfb.getLeadingEdge() == null) && (forward))
		{
			cfb.setLeadingEdge(new ParagraphBoundary());
			DrawingNode[] neighbors = findNeighbors(cfb);
			insertNode(neighbors[0], neighbors[1], cfb.getLeadingEdge(), false);
		}
		return cfb.getLeadingEdge();
	}
	
	@Override
	public final int getKind()
	{
		return 3;
	}
	
	@Override
	public final boolean canSplit()
	{
		return false;
	}
}
