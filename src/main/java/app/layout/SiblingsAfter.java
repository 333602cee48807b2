package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

/**
 * Traverses the siblings after the specified node.
 */
public final class SiblingsAfter extends ChainWalker {

    public SiblingsAfter(PointModel model, boolean excludeTextNodes) {
        super(model, excludeTextNodes);
    }

    /** Collects the siblings that follow the specified node. */
    @Override
    public ArrayList<StyledNode> computeSegments(StyledNode node) {
        StyledNode ancestorData = firstResult(node);
        // Returns an empty list when there is no anchor or the node is not in the chain.
        if (ancestorData == null) {
            return new ArrayList<StyledNode>();
        }

        // Get the full list of siblings
        ArrayList<StyledNode> nodeInfos = collect(2, ancestorData);
        if (!nodeInfos.contains(node)) {
            // Not within the list
            return new ArrayList<StyledNode>();
        }

        // Return a copy of the trailing siblings
        int nodeIndex = nodeInfos.indexOf(node);
        // For chain [a, b, c, d] and node b, the index is 1, so 2 items from index 2 are copied:
        // [c, d]. The last node yields an empty list.
        return ListUtils.sublistCopy(nodeInfos, nodeIndex + 1,
                nodeInfos.size() - nodeIndex - 1);
    }
}
