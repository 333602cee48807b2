/*
 * Caches per node whether requiresRebuild() returned true, stored as 1 or 0, so later calls for
 * that node read the stored value.
 */
package app.layout;

import app.core.OrderedDictionary;

public final class VisibilityCache {
    public OrderedDictionary<Node5> cache = new OrderedDictionary<>();

    public final boolean isVisible(StructuredNode node) {
        if (this.cache.containsKey(node)) {
            return this.cache.get4(node) == 1;
        }
        int visible = node.requiresRebuild() ? 1 : 0;
        this.cache.set(node, visible);
        return visible != 0;
    }
}
