/*
 * Composite node holding one boolean flag; visit wraps the traversal of its children between
 * beginBooleanNode and endNode on the visitor.
 */
package app.core;

/**
 * Composite node carrying a single boolean flag.
 */
public final class BooleanNode extends CompositeNode {
    public boolean flag = false;

    public BooleanNode(boolean flag) {
        this.flag = flag;
    }

    @Override
    public final void visit(NodeVisitor visitor) {
        visitor.beginBooleanNode(this);
        super.visit(visitor);
        visitor.endNode();
    }

    public final boolean getFlag() {
        return flag;
    }
}
