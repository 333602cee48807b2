package app.layout;

import app.core.CubicBezier;
import app.core.DocumentVisitor2;
import app.core.GraphicsState6;
import app.core.ListUtils;
import app.core.Path2;
import app.core.PathNode;
import app.core.Rect2;
import app.core.Subpath;
import java.util.ArrayList;

/**
 * Visitor that copies path nodes, passing every point value through transformId.
 */
public abstract class AbstractNodeCopier extends DocumentVisitor2 {
    public PathLengthMeasurer context;

    public Path2[] sourceNodes;
    public boolean preserveFormat;

    public ArrayList<PathNode> results;
    public PathNode currentCell;
    public Path2 currentParagraph;

    /**
     * The format context imports from.
     */
    public Rect2 importFormat = Rect2.EMPTY;

    public abstract void initialize() throws Exception;

    public abstract long transformId(long value) throws Exception;

    public final PathNode[] computePath(GraphicsState6 format, Rect2 formatContext, Path2[] source, boolean reuseFormat) throws Exception {
        preserveFormat = reuseFormat;
        results = new ArrayList<>();
        sourceNodes = source;
        context = new PathLengthMeasurer();
        importFormat = formatContext;

        // Preprocess data.
        initialize();

        // Visit the source so that the overrides below collect the copies.
        format.visitChildren(this);

        return results.toArray(new PathNode[0]);
    }

    /**
     * Copies a cubic bezier segment with transformed control points.
     */
    @Override
    public final void visitCubicBezier(CubicBezier bezier) throws Exception {
        CubicBezier copy = new CubicBezier(transformId(bezier.getControl0()),
                transformId(bezier.getControl1()),
                transformId(bezier.getControl2()),
                transformId(bezier.getControl3()));
        currentParagraph.add(copy);
        super.visitCubicBezier(bezier);
    }

    /**
     * Adds the copied node to the results.
     */
    @Override
    public final void exitPathNode(PathNode node) {
        ListUtils.addAndGetIndex(results, currentCell);
    }

    /**
     * Copies a subpath with transformed points.
     */
    @Override
    public final void visitSubpath(Subpath source) throws Exception {
        Subpath subpath = new Subpath();
        for (int i = 0; i < source.getPoints().getSize(); i++) {
            subpath.getPoints().add(transformId(source.getPoints().get(i)));
        }

        currentParagraph.add(subpath);
        super.visitSubpath(source);
    }

    @Override
    public final void enterPath2(Path2 path) throws Exception {
        currentParagraph = new Path2();
        currentParagraph.setClosed(path.isClosed());
        currentCell.addChild(currentParagraph);

        super.enterPath2(path);
    }

    /**
     * Starts a copy of the node with the same shape and style.
     */
    @Override
    public void enterPathNode(PathNode node) throws Exception {
        currentCell = new PathNode(node.getShape());
        currentCell.setStyle(node.getStyle());
        super.enterPathNode(node);
    }
}
