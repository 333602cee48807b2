/*
 * Follows the current field while a tree walk reports parent and node pairs. A type 2 node resets
 * all state and records whether the parent is its last child, type 3 starts a field, and type 4
 * ends it. Type 8 nodes seen inside a field add their non-zero list id to a set. The start node,
 * end node and wrapper are derived from the field start on first request and cached until the next
 * reset.
 */
package app.layout;

import app.core.IdentitySet;

public final class FieldTracker implements PairVisitor2 {
    public boolean inField;

    public SimpleNode fieldStart;

    public Node5 startNode;

    public Node5 endNode;

    public boolean locked;

    public NodeCollection wrapper;

    /**
     * List ids gathered from type 8 nodes inside the current field; emptied on each type 2 reset.
     */
    public IdentitySet<Integer> pendingIds = new IdentitySet<>();

    @Override
    public final void visitPair(final Node5 parent, final Node5 node) {
        int nodeType;
        nodeType = node.getNodeType();
        if (nodeType != 2) {
            if (nodeType != 3) {
                if (nodeType != 4) {
                    if (nodeType == 8 && this.inField) {
                        // Property 1120 is read as a list id; 0 means none and is not recorded.
                        int listId = (Integer) ((DocumentElement) node).getProperty(1120);
                        if (listId != 0) {
                            this.pendingIds.add(Integer.valueOf(listId));
                        }
                    }

                    return;
                } else {
                    this.inField = false;
                }

                return;
            }

            this.fieldStart = (SimpleNode) node;
            this.inField = true;
            return;
        }

        this.inField = false;
        this.fieldStart = null;
        this.startNode = null;
        this.endNode = null;
        this.wrapper = null;
        this.pendingIds.clear();
        // isLocked returns this value, taken from the parent of the type 2 node, until the next
        // reset.
        this.locked = parent.isLastChild();
    }

    public final boolean hasSingleId() {
        return this.pendingIds.getCount() == 1;
    }

    public final boolean hasIds() {
        return this.pendingIds.getCount() > 0;
    }

    public final boolean isSeparatorNext() {
        // False when there is no field start or no first element; otherwise tests for node type 5.
        return this.getStartNode() != null && this.getStartNode().getNodeType() == 5;
    }

    public final Node5 getEndNode() {
        ParentNode container;
        // Computed from fieldStart and cached; stays null while no field has started and is
        // retried on the next call.
        if (this.endNode == null) {
            container = this.fieldStart;
            if (container != null) {
                this.endNode = container.getLastElement();
            }
        }

        return this.endNode;
    }

    public final Node5 getStartNode() {
        ParentNode container;
        if (this.startNode == null) {
            container = this.fieldStart;
            if (container != null) {
                this.startNode = container.getFirstElement();
            }
        }

        return this.startNode;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    public final NodeCollection getWrapper() {
        SimpleNode start;
        if (this.wrapper == null) {
            start = this.fieldStart;
            if (start != null) {
                // Created lazily like the start and end nodes, from the field start with the
                // arguments 8 and true.
                this.wrapper = new NodeCollection<>(start, 8, true);
            }
        }

        return this.wrapper;
    }
}
