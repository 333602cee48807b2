package app.core;

/**
 * Base visitor whose handlers do nothing; subclasses override only the node kinds they need.
 */
public class DocumentVisitor2 {
    public void enterPage(Length documentMetadata) throws Exception {
    }

    public void visitPointOp(PointOp structElem) throws Exception {
    }

    public void enterNameIndexPair(NameIndexPair annotation) throws Exception {
    }

    public void visitDataNode(DataNode imageXObject) throws Exception {
    }

    public void visitTextItem(TextItem fontResource) throws Exception {
    }

    /**
     * This is the only handler that returns a value; by default it returns true.
     */
    public boolean visitValueNode(ValueNode token) throws Exception {
        return true;
    }

    public void exitGraphicsState(GraphicsState6 path) throws Exception {
    }

    public void visitCubicBezier(CubicBezier text) throws Exception {
    }

    public void exitStyleReader(StyleReader node) throws Exception {
    }

    public void exitPath2(Path2 text) throws Exception {
    }

    public void exitPathNode(PathNode path) throws Exception {
    }

    public void exitPage(Length documentMetadata) throws Exception {
    }

    public void exitNameIndexPair(NameIndexPair annotation) throws Exception {
    }

    public void visitDisplayNode(DisplayNode stream) throws Exception {
    }

    public void visitVisitableNodeA(VisitableNodeA annotationFlags) throws Exception {
    }

    public void enterGraphicsState(GraphicsState6 path) throws Exception {
    }

    public void visitNameFormatter(NameFormatter node) throws Exception {
    }

    public void enterStyleReader(StyleReader glyph) throws Exception {
    }

    public void visitLabelNode(LabelNode item) throws Exception {
    }

    public void visitTextRun2(TextRun2 text) throws Exception {
    }

    public void visitSubpath(Subpath text) throws Exception {
    }

    public void enterPath2(Path2 text) throws Exception {
    }

    public void enterPathNode(PathNode path) throws Exception {
    }
}
