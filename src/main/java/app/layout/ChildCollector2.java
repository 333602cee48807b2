package app.layout;

import java.util.ArrayList;

/**
 * Walker of kind 4: every descendant of a node, in document order. Each child reached through the
 * kind 3 walker is followed at once by its own descendants. The start node is not included.
 */
public final class ChildCollector2 extends ChainWalker {

    public ChildCollector2(PointModel model, boolean enabled) {
        super(model, enabled);
    }

    @Override
    public final ArrayList<StyledNode> computeSegments(StyledNode node) {
        ArrayList<StyledNode> result = new ArrayList<StyledNode>();
        for (StyledNode child : collect(3, node)) {
            result.add(child);
            result.addAll(computeSegments(child));
        }
        return result;
    }
}
