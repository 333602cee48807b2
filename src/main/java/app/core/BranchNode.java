package app.core;

/**
 * A list in the structure tree: its children, list items and nested lists, are visited between
 * visitList and endList.
 */
public final class BranchNode extends CompositeNode {
    @Override
    public final void visit(NodeVisitor visitor) {
        visitor.visitList();
        super.visit(visitor);
        visitor.endList();
    }
}
