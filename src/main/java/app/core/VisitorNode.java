package app.core;

/**
 * A visitor in a chain: every node it is shown goes on to the next visitor, so a subclass that
 * overrides a handler and calls super keeps the chain intact. ChainedNode.insertBefore puts a
 * new link in front of the chain.
 */
public class VisitorNode extends DocumentVisitor2 {
    public DocumentVisitor2 next;

    public final void setNext(DocumentVisitor2 next) {
        this.next = next;
    }

    public final DocumentVisitor2 getNext() {
        return next;
    }

    @Override
    public void enterPage(Length node) throws Exception {
        if (next != null) {
            next.enterPage(node);
        }
    }

    @Override
    public void visitPointOp(PointOp node) throws Exception {
        if (next != null) {
            next.visitPointOp(node);
        }
    }

    @Override
    public void enterNameIndexPair(NameIndexPair node) throws Exception {
        if (next != null) {
            next.enterNameIndexPair(node);
        }
    }

    @Override
    public void visitDataNode(DataNode node) throws Exception {
        if (next != null) {
            next.visitDataNode(node);
        }
    }

    @Override
    public void visitTextItem(TextItem node) throws Exception {
        if (next != null) {
            next.visitTextItem(node);
        }
    }

    @Override
    public boolean visitValueNode(ValueNode node) throws Exception {
        return next == null || next.visitValueNode(node);
    }

    @Override
    public void exitGraphicsState(GraphicsState6 node) throws Exception {
        if (next != null) {
            next.exitGraphicsState(node);
        }
    }

    @Override
    public void visitCubicBezier(CubicBezier node) throws Exception {
        if (next != null) {
            next.visitCubicBezier(node);
        }
    }

    @Override
    public void exitStyleReader(StyleReader node) throws Exception {
        if (next != null) {
            next.exitStyleReader(node);
        }
    }

    @Override
    public void exitPath2(Path2 node) throws Exception {
        if (next != null) {
            next.exitPath2(node);
        }
    }

    @Override
    public void exitPathNode(PathNode node) throws Exception {
        if (next != null) {
            next.exitPathNode(node);
        }
    }

    @Override
    public void exitPage(Length node) throws Exception {
        if (next != null) {
            next.exitPage(node);
        }
    }

    @Override
    public void exitNameIndexPair(NameIndexPair node) throws Exception {
        if (next != null) {
            next.exitNameIndexPair(node);
        }
    }

    @Override
    public void visitDisplayNode(DisplayNode node) throws Exception {
        if (next != null) {
            next.visitDisplayNode(node);
        }
    }

    @Override
    public void visitVisitableNodeA(VisitableNodeA node) throws Exception {
        if (next != null) {
            next.visitVisitableNodeA(node);
        }
    }

    @Override
    public void enterGraphicsState(GraphicsState6 node) throws Exception {
        if (next != null) {
            next.enterGraphicsState(node);
        }
    }

    @Override
    public void visitNameFormatter(NameFormatter node) throws Exception {
        if (next != null) {
            next.visitNameFormatter(node);
        }
    }

    @Override
    public void enterStyleReader(StyleReader node) throws Exception {
        if (next != null) {
            next.enterStyleReader(node);
        }
    }

    @Override
    public void visitLabelNode(LabelNode node) throws Exception {
        if (next != null) {
            next.visitLabelNode(node);
        }
    }

    @Override
    public void visitTextRun2(TextRun2 node) throws Exception {
        if (next != null) {
            next.visitTextRun2(node);
        }
    }

    @Override
    public void visitSubpath(Subpath node) throws Exception {
        if (next != null) {
            next.visitSubpath(node);
        }
    }

    @Override
    public void enterPath2(Path2 node) throws Exception {
        if (next != null) {
            next.enterPath2(node);
        }
    }

    @Override
    public void enterPathNode(PathNode node) throws Exception {
        if (next != null) {
            next.enterPathNode(node);
        }
    }
}
