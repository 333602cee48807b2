package app.core;

/**
 * The comments of a document in the structure tree: its children are visited between
 * visitAnnotation and endAnnotation.
 */
public final class StyleVisitor extends CompositeNode {
    @Override
    public final void visit(NodeVisitor visitor) {
        visitor.visitAnnotation();
        super.visit(visitor);
        visitor.endAnnotation();
    }
}
