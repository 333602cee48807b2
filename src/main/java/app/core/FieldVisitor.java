package app.core;

/**
 * The endnotes of a document in the structure tree: its children are visited between
 * visitEndnote and endEndnote.
 */
public final class FieldVisitor extends CompositeNode {
    @Override
    public final void visit(NodeVisitor visitor) {
        visitor.visitEndnote();
        super.visit(visitor);
        visitor.endEndnote();
    }
}
