/*
 * Decides whether content draws anything by walking it with a visitor whose flag starts true.
 * isEmpty creates a fresh visitor, lets the content call back through accept, and then reads the
 * flag. A call to any of the visit or enter methods overridden here clears the flag. Other
 * callbacks are handled by DocumentVisitor2.
 */
package app.core;

public final class EmptyContentVisitor extends DocumentVisitor2 {
    /**
     * Stays true only if no overridden callback ran; once false, nothing here sets it back to
     * true.
     */
    public boolean noContent = true;

    public static boolean isEmpty(CloneableContent content) throws Exception {
        EmptyContentVisitor visitor = new EmptyContentVisitor();
        content.accept(visitor);
        return visitor.noContent;
    }

    @Override
    public final void visitPointOp(PointOp op) {
        this.noContent = false;
    }

    @Override
    public final void visitDataNode(DataNode image) {
        this.noContent = false;
    }

    @Override
    public final void visitTextItem(TextItem item) {
        this.noContent = false;
    }

    @Override
    public final void visitCubicBezier(CubicBezier curve) {
        this.noContent = false;
    }

    @Override
    public final void visitDisplayNode(DisplayNode node) {
        this.noContent = false;
    }

    @Override
    public final void visitVisitableNodeA(VisitableNodeA node) {
        this.noContent = false;
    }

    @Override
    public final void visitNameFormatter(NameFormatter node) {
        this.noContent = false;
    }

    @Override
    public final void visitLabelNode(LabelNode node) {
        this.noContent = false;
    }

    @Override
    public final void visitTextRun2(TextRun2 node) {
        this.noContent = false;
    }

    @Override
    public final void visitSubpath(Subpath subpath) {
        this.noContent = false;
    }

    @Override
    public final void enterPathNode(PathNode path) {
        this.noContent = false;
    }
}
