/*
 * Base visitor with an empty default for each node callback, so a subclass overrides only the
 * events it handles. Container nodes come in enter/exit pairs (pages, NameIndexPair, graphics
 * states, StyleReader, Path2 and PathNode), while leaf nodes get a single visit call. Every hook
 * may throw Exception.
 */
package app.core;

public class DocumentVisitor2 {
    public void enterPage(Length page) throws Exception {
    }

    public void visitPointOp(PointOp op) throws Exception {
    }

    public void enterNameIndexPair(NameIndexPair pair) throws Exception {
    }

    public void visitDataNode(DataNode image) throws Exception {
    }

    public void visitTextItem(TextItem item) throws Exception {
    }

    /**
     * The only hook with a result; it returns true unless a subclass overrides it.
     */
    public boolean visitValueNode(ValueNode token) throws Exception {
        return true;
    }

    public void exitGraphicsState(GraphicsState6 path) throws Exception {
    }

    public void visitCubicBezier(CubicBezier curve) throws Exception {
    }

    public void exitStyleReader(StyleReader node) throws Exception {
    }

    public void exitPath2(Path2 path) throws Exception {
    }

    public void exitPathNode(PathNode path) throws Exception {
    }

    public void exitPage(Length page) throws Exception {
    }

    public void exitNameIndexPair(NameIndexPair pair) throws Exception {
    }

    public void visitDisplayNode(DisplayNode node) throws Exception {
    }

    public void visitVisitableNodeA(VisitableNodeA node) throws Exception {
    }

    public void enterGraphicsState(GraphicsState6 path) throws Exception {
    }

    public void visitNameFormatter(NameFormatter node) throws Exception {
    }

    public void enterStyleReader(StyleReader node) throws Exception {
    }

    public void visitLabelNode(LabelNode item) throws Exception {
    }

    public void visitTextRun2(TextRun2 run) throws Exception {
    }

    public void visitSubpath(Subpath subpath) throws Exception {
    }

    public void enterPath2(Path2 path) throws Exception {
    }

    public void enterPathNode(PathNode path) throws Exception {
    }
}
