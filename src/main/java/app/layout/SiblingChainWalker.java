package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

public final class SiblingChainWalker extends ChainWalker{
	
	public SiblingChainWalker(PointModel PointCalc,boolean IsDisplay) {
		super(PointCalc,IsDisplay);
	}
	@Override
	public final ArrayList<StyledNode> computeSegments(StyledNode node) {
		
		StyledNode start = firstResult(node);
		// A node with no leading node has no chain, so an empty list is returned.
		if (start == null)
		{
			return new ArrayList<StyledNode>();
		}
		
		// The returned prefix never includes the given node itself.
		ArrayList<StyledNode> nodes = collect(2, start);
		
		if (!nodes.contains(node))
		{
			/* node is not in the chain, so the whole chain is returned */
			return nodes;		
		}
		
		// nodes that precede the given one
		return ListUtils.sublistCopy(nodes, 0, nodes.indexOf(node));	
		
	}

	

}
