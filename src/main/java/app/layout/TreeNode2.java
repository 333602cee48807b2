/*
 * Abstract tree node that links to a parent, a next sibling and an XmlElement2 content; subclasses
 * serialize themselves through an XhtmlWriter.
 */
package app.layout;

public abstract class TreeNode2 implements Cloneable {
    public TreeNode2 parent;
    public TreeNode2 nextSibling;
    public XmlElement2 content;

    public abstract void writeTo(XhtmlWriter writer) throws Exception;

    /**
     * These setters only assign their own field and never update other nodes, so callers must keep
     * parent and sibling chains consistent.
     */
    public final void setParent(TreeNode2 parent) {
        this.parent = parent;
    }

    public final void setNextSibling(TreeNode2 sibling) {
        this.nextSibling = sibling;
    }

    public final void setContent(XmlElement2 content) {
        this.content = content;
    }

    public final TreeNode2 getParent3() {
        return parent;
    }

    public final TreeNode2 getNextSibling() {
        return nextSibling;
    }

    public final XmlElement2 getContent() {
        return content;
    }
}
