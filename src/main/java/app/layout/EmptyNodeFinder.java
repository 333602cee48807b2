/*
 * A ChainWalker whose computeSegments returns a new, empty list for any node, so a caller that
 * unions its results adds nothing.
 */
package app.layout;

import java.util.ArrayList;

/** Walker step that never yields any nodes. */
public final class EmptyNodeFinder extends ChainWalker {
    public EmptyNodeFinder(PointModel treeNode, boolean includeStructures) {
        super(treeNode, includeStructures);
    }

    @Override
    public final ArrayList<StyledNode> computeSegments(StyledNode node) {
        return new ArrayList<StyledNode>();
    }
}
