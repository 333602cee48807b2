/*
 * Base for tree nodes that keep an ordered list of children and a parent link. addChild and
 * prependChild first pass this node to the child's accept so that the child records it as parent.
 * visit passes the visitor to each child in list order and does not visit the node itself.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class CompositeNode implements Visitable {
    public ArrayList<Visitable> children;
    public Visitable parent;

    public CompositeNode() {
        children = new ArrayList<Visitable>();
    }

    @Override
    public final void accept(final Visitable parent) {
        this.parent = parent;
    }

    @Override
    public void visit(final NodeVisitor nodeVisitor) {
        final Iterator iterator = this.children.iterator();
        while (iterator.hasNext()) {
            ((Visitable) iterator.next()).visit(nodeVisitor);
        }
    }

    public final Visitable getParent() {
        return this.parent;
    }

    /**
     * Returns children.size() - 1, the last list position.
     */
    public final int addChild(final Visitable visitable) {
        visitable.accept(this);
        ListUtils.addAndGetIndex(this.children, visitable);
        return this.children.size() - 1;
    }

    public final void prependChild(final Visitable visitable) {
        visitable.accept(this);
        this.children.add(0, visitable);
    }
}
