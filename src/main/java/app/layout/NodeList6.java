/*
 * Keeps a doubly linked list of TreeNode3 items, with getNext as the forward link and getParent as
 * the backward link, and keeps head, tail and an index counter in an EndpointPair2. The cursor is
 * the pair currentNode and lastReturnedNode, where lastReturnedNode normally is the node before
 * currentNode. hasNext and hasPrevious move the cursor as well as report. Inserts give each new
 * node an index from its neighbours or the counter, and fall back to a shared index plus a depth
 * value when no gap is left. A node whose isRoot() is true is treated as outside the list.
 */
package app.layout;

public final class NodeList6 {
    public EndpointPair2 sentinel;
    public TreeNode3 currentNode;
    public TreeNode3 lastReturnedNode;

    // Renumbers following nodes that share the same index and sub-index
    public static void fixIndexes(TreeNode3 node) {
        while(node.getNext() != null && node.getIndex() == node.getNext().getIndex() && node.countChildren() == node.getNext().countChildren()) {
            node.getNext().setDepth(node.getNext().countChildren() + 1);
            node = node.getNext();
        }

    }

    public boolean isEmpty() {
        return this.sentinel.getHead() == null;
    }

    public boolean isAtFirst() {
        if (this.currentNode == null) {
            throw new IllegalStateException("There is no current object.");
        } else {
            return this.currentNode == this.sentinel.getHead();
        }
    }

    public boolean isAtLast() {
        if (this.currentNode == null) {
            throw new IllegalStateException("There is no current object.");
        } else {
            return this.currentNode == this.sentinel.getTail();
        }
    }

    /**
     * Advances rather than only testing. A fresh cursor, with both fields null, moves to the head.
     * A cursor past the end, with current null and lastReturnedNode set, stays there and returns
     * false. Otherwise it steps one node forward. For list A, B it returns true at A, true at B,
     * then false with lastReturnedNode on B.
     */
    public boolean hasNext() {
        if (this.isEmpty()) {
            return false;
        } else if (this.currentNode == null) {
            return this.lastReturnedNode == null ? this.moveToFirst() : false;
        } else {
            this.lastReturnedNode = this.currentNode;
            this.currentNode = this.currentNode.getNext();
            return this.currentNode != null;
        }
    }

    /**
     * Resyncs lastReturnedNode with the current node's back link, then steps back onto it. From
     * past the end of A, B it lands on B. At the head it resets the cursor to its fresh state and
     * returns false.
     */
    public boolean hasPrevious() {
        if (this.isEmpty()) {
            return false;
        } else {
            if (this.currentNode != null && this.currentNode.getParent() != this.lastReturnedNode) {
                this.lastReturnedNode = this.currentNode.getParent();
            }

            if (this.lastReturnedNode == null) {
                if (this.currentNode == null) {
                    return false;
                } else {
                    this.reset();
                    return false;
                }
            } else {
                this.currentNode = this.lastReturnedNode;
                this.lastReturnedNode = this.lastReturnedNode.getParent();
                return true;
            }
        }
    }

    public void reset() {
        this.lastReturnedNode = null;
        this.currentNode = null;
    }

    public boolean insertAfter(TreeNode3 node) {
        if (!node.isRoot()) {
            throw new IllegalStateException("An object already included into list.");
        } else {
            // An empty list takes the node through addToEmpty; otherwise a current node is required.
            if (this.isEmpty()) {
                this.addToEmpty(node);
            } else if (this.currentNode == null) {
                throw new IllegalStateException("There is no current object.");
            } else {
                TreeNode3 next = this.currentNode.getNext();
                this.currentNode.setNext(node);
                node.setParent(this.currentNode);
                node.setNext(next);
                if (next == null) {
                    this.sentinel.setTail(node);
                    node.setIndex(this.sentinel.nextCounter());
                } else {
                    next.setParent(node);
                    // A gap lets the new node take the next number: after index 4 with 7
                    // following, it gets 5. With no gap (4 then 5) it shares index 4, takes depth
                    // from the current node's countChildren() plus one, and fixIndexes adjusts the
                    // run after it. The cursor itself does not move.
                    if (next.getIndex() > this.currentNode.getIndex() + 1) {
                        node.setIndex(this.currentNode.getIndex() + 1);
                    } else {
                        node.setIndex(this.currentNode.getIndex());
                        node.setDepth(this.currentNode.countChildren() + 1);
                        fixIndexes(node);
                    }
                }
            }

            return true;
        }
    }

    public void insertBefore(TreeNode3 node) {
        if (!node.isRoot()) {
            throw new IllegalStateException("An object already included into list.");
        } else if (this.isEmpty()) {
            this.addToEmpty(node);
        } else if (this.currentNode == null) {
            throw new IllegalStateException("There is no current object.");
        } else {
            node.setParent(this.currentNode.getParent());
            this.currentNode.setParent(node);
            node.setNext(this.currentNode);
            // Before the head the node gets one less than the old head's index. Elsewhere the same
            // gap rule as insertAfter applies against the previous node.
            if (node.getParent() == null) {
                node.setIndex(node.getNext().getIndex() - 1);
                this.sentinel.setHead(node);
            } else {
                node.getParent().setNext(node);
                if (node.getNext().getIndex() > node.getParent().getIndex() + 1) {
                    node.setIndex(node.getParent().getIndex() + 1);
                } else {
                    node.setIndex(node.getParent().getIndex());
                    node.setDepth(node.getParent().countChildren() + 1);
                    fixIndexes(node);
                }
            }

            // currentNode stays put and lastReturnedNode becomes the inserted node, which is now
            // currentNode's back link.
            this.lastReturnedNode = this.currentNode.getParent();
        }
    }

    /**
     * Leaves currentNode null and lastReturnedNode on the new node, so isDetached reports true
     * until the cursor is moved, for example by moveToFirst.
     */
    public void addToEmpty(TreeNode3 node) {
        node.setIndex(this.sentinel.nextCounter());
        this.sentinel.setHead(node);
        this.sentinel.setTail(node);
        this.lastReturnedNode = node;
    }

    /**
     * Rejects only detached nodes. The node's back link becomes lastReturnedNode so hasPrevious
     * steps from there.
     */
    public boolean moveTo(TreeNode3 node) {
        if (node.isRoot()) {
            return false;
        } else {
            this.currentNode = node;
            this.lastReturnedNode = node.getParent();
            return true;
        }
    }

    public void seekTo(TreeNode3 node) {
        if (!this.moveTo(node)) {
            throw new IllegalStateException("Object is not in the list.");
        }
    }

    public boolean moveToLast() {
        if (this.isEmpty()) {
            return false;
        } else {
            this.currentNode = this.sentinel.getTail();
            this.lastReturnedNode = this.currentNode.getParent();
            return true;
        }
    }

    public NodeList6() {
        this.sentinel = new EndpointPair2();
    }

    /**
     * The copy shares the sentinel, so it is a second cursor over the same list: nodes added or
     * removed through one are seen by the other.
     */
    public NodeList6 copy() {
        return new NodeList6(this);
    }

    /**
     * Splices currentNode out, patching head or tail when it was an end node, and leaves the
     * cursor on the following node. With no current node nothing happens.
     */
    public void remove() {
        if (this.currentNode != null) {
            TreeNode3 previous = this.currentNode.getParent();
            TreeNode3 next = this.currentNode.getNext();
            if (previous == null) {
                this.sentinel.setHead(next);
            } else {
                previous.setNext(next);
            }

            if (next == null) {
                this.sentinel.setTail(previous);
            } else {
                next.setParent(previous);
            }

            this.currentNode.unlink();
            this.currentNode = next;
            this.lastReturnedNode = previous;
        }
    }

    public boolean isDetached() {
        return this.currentNode == null && this.lastReturnedNode != null;
    }

    public boolean moveToFirst() {
        if (this.isEmpty()) {
            return false;
        } else {
            this.currentNode = this.sentinel.getHead();
            this.lastReturnedNode = null;
            return true;
        }
    }

    public boolean isInvalid() {
        return this.currentNode == null;
    }

    public TreeNode3 peekPrevious() {
        // Returns the node after currentNode, or null when there is no current node.
        return this.currentNode == null ? null : this.currentNode.getNext();
    }

    /**
     * When currentNode has been detached since it was reached, follows its next links until it
     * finds a linked node or null, then rebuilds lastReturnedNode from that node.
     */
    public TreeNode3 skipRemoved() {
        if (this.currentNode == null) {
            return null;
        } else {
            if (this.currentNode.isRoot()) {
                while(this.currentNode != null && this.currentNode.isRoot()) {
                    this.currentNode = this.currentNode.getNext();
                }

                this.lastReturnedNode = this.currentNode == null ? null : this.currentNode.getParent();
            }

            return this.currentNode;
        }
    }

    public NodeList6(NodeList6 other) {
        this.sentinel = other.sentinel;
        this.currentNode = other.currentNode;
        this.lastReturnedNode = other.lastReturnedNode;
    }
}
