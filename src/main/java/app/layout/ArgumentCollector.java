/*
 * Produces a node's segment list by collecting nodes from index 0 through the inherited walker,
 * then appending the node itself as the last element.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

public final class ArgumentCollector extends ChainWalker {

    public ArgumentCollector(PointModel probeStyle, boolean strict) { super(probeStyle, strict); }

    @Override
    public final ArrayList<StyledNode> computeSegments(StyledNode node) {
        ArrayList<StyledNode> nodes = collect(0, node);
        ListUtils.addAndGetIndex(nodes, node);
        return nodes;
    }
}
