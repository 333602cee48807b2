/*
 * Node linked to a parent and a next sibling, with an index, a depth, a child count, a root test
 * and unlink.
 */
package app.layout;

public interface TreeNode3 {

    TreeNode3 getNext();

    TreeNode3 getParent();

    void setNext(final TreeNode3 next);

    void setParent(final TreeNode3 parent);

    void setIndex(int index);

    int getIndex();

    void setDepth(int depth);

    boolean isRoot();

    int countChildren();

    void unlink();
}
