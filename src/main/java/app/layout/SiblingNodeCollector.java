/*
 * Returns the type-3 nodes that collect gathers from the first result for source, cut off just
 * before source when source is among them. It returns an empty list when there is no first result.
 */
package app.layout;

import java.util.ArrayList;

/**
 * Collects nodes with optional filtering by node type.
 */
public final class SiblingNodeCollector extends ChainWalker {
    public SiblingNodeCollector(PointModel pair, boolean validRoot) {
        super(pair, validRoot);
    }

    @Override
    public final ArrayList<StyledNode> computeSegments(StyledNode source) {
        StyledNode node = this.firstResult(source);
        if (node == null) {
            return new ArrayList<StyledNode>();
        }
        ArrayList<StyledNode> items = this.collect(3, node);
        boolean remove = !items.contains(source);
        if (remove) {
            return items;
        }
        return app.core.ListUtils.sublistCopy(items, 0, items.indexOf(source));
    }
}
