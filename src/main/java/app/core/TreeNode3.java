/*
 * A binary tree node with parent links; after updateWeight, each inner node's weight is the sum of
 * its two children's, and leaves keep their own weight.
 */
package app.core;

public final class TreeNode3 {
    public TreeNode3 parent = null;
    public TreeNode3 right = null;
    public TreeNode3 left = null;
    public long weight;
    public int rowIndex;
    public int depth;

    /**
     * A node with just one child counts as a leaf, so updateWeight keeps its weight and does not
     * descend into that child.
     */
    public final boolean isLeaf() {
        return this.left == null || this.right == null;
    }

    public final void updateWeight() {
        if (!this.isLeaf()) {
            this.left.updateWeight();
            this.right.updateWeight();
            this.weight = this.left.weight + this.right.weight;
        }
    }

    public final void setRight(TreeNode3 node) {
        this.right = node;
        this.right.parent = this;
    }

    public final void setLeft(TreeNode3 node) {
        this.left = node;
        this.left.parent = this;
    }
}
