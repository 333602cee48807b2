/*
 * Duplicable node contract for merging with another node and linking to one.
 */
package app.layout;

public interface MergeableNode extends Duplicable {
    MergeableNode merge(MergeableNode other);

    void link(MergeableNode node2);
}
