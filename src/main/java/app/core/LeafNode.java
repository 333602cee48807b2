package app.core;

/**
 * One item of a list in the structure tree: its content is visited between visitListItem and
 * endListItem.
 */
public final class LeafNode extends CompositeNode {
    @Override
    public final void visit(NodeVisitor visitor) {
        visitor.visitListItem();
        super.visit(visitor);
        visitor.endListItem();
    }
}
