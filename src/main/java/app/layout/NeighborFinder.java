package app.layout;

import java.util.ArrayList;

/**
 * Walker of the "root" axis: whatever the start node, the result is the data model's document
 * point alone.
 */
public final class NeighborFinder extends ChainWalker {
    public NeighborFinder(PointModel context, boolean enabled) {
        super(context, enabled);
    }

    @Override
    public final ArrayList<StyledNode> computeSegments(StyledNode s) {
        ArrayList<StyledNode> nodes = new ArrayList<StyledNode>();
        nodes.add(this.getContext().getDocumentPoint());
        return nodes;
    }
}
