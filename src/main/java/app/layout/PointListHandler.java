/*
 * Collects the outlines of a graphics tree into one RangeList of CurvePaths. build runs the
 * handler over a node's children. Each entered graphics state pushes a GeometryHolder with its
 * transform and, when the state has a fill, a path derived from that fill; exiting the state pops
 * the holder. Paths from path nodes, data nodes and text items go through appendPoints, which
 * restricts them by the innermost holder's fill path, applies every enclosing transform and adds
 * them to the shared result.
 */
package app.layout;

import java.util.ArrayList;
import app.core.AffineTransform;
import app.core.Color2;
import app.core.ByteBlob;
import app.core.ComponentLocator;
import app.core.DataNode;
import app.core.DocumentVisitor2;
import app.core.GraphicsState6;
import app.core.ListUtils;
import app.core.PathNode;
import app.core.Rect2;
import app.core.StrokeStyle;
import app.core.TextItem;

public final class PointListHandler extends DocumentVisitor2 {
    public Rect2 context;
    public ArrayList<GeometryHolder> stack;
    public RangeList result;
    public boolean inverted;

    public static RangeList build(GraphicsState6 parent, Rect2 context) throws Exception {
        PointListHandler handler = new PointListHandler();
        handler.context = context;
        handler.result = new RangeList();
        handler.stack = new ArrayList<GeometryHolder>();
        parent.visitChildren(handler);
        return handler.result;
    }

    /**
     * Needs at least one holder on the stack, so leaf nodes must sit inside a graphics state.
     * Transforms run from the top of the stack down to index 0, innermost first; the order matters
     * because affine transforms do not commute.
     */
    public final void appendPoints(RangeList list) {
        GeometryHolder holder = stack.get(stack.size() - 1);
        if (holder.getFillStyle() != null) {
            list.retainMatching(holder.getFillStyle());
        }
        for (int i = 0; i < list.size(); i++) {
            CurvePath path = list.get(i);
            for (int j = stack.size() - 1; j >= 0; j--) {
                GeometryHolder item = stack.get(j);
                AffineTransform matrix = item.getGeometry() != null ?
                                      item.getGeometry() : null;
                if (matrix != null) {
                    path.applyTransform(matrix);
                }
            }
            // In inverted mode paths are added as they are; otherwise each one goes through
            // mergeAdd.
            if (inverted) {
                result.add(list.get(i));
            } else {
                result.mergeAdd(list.get(i));
            }
        }
    }

    @Override
    public final void exitGraphicsState(GraphicsState6 node) {
        // In inverted mode an empty graphics state still contributes a path. That path is appended
        // before the pop, so the state's own transform applies to it.
        if (inverted && node.childCount() == 0) {
            appendPoints(new RangeList(new CurvePath(new long[] { 0 })));
        }
        stack.remove(stack.size() - 1);
    }

    @Override
    public final void enterGraphicsState(GraphicsState6 node) throws Exception {
        GeometryHolder holder = new GeometryHolder(node.getTransform());
        if (node.getFill() != null) {
            // The fill is copied, given a stroke in the default colour with scale 0, and
            // converted. Only its first path is kept, or null when the conversion yields no paths.
            PathNode copy = new ContentCopier().copyWithProperties(node.getFill(), false, false);
            copy.setShape(new StrokeStyle(Color2.DEFAULT_COLOR));
            copy.getShape().setScale(0.0F);
            RangeList list = RangeConverter.convert(copy);
            holder.setFillStyle(list.size() > 0 ? list.get(0) : null);
        }
        ListUtils.addAndGetIndex(stack, holder);
    }

    @Override
    public final void enterPathNode(PathNode node) throws Exception {
        RangeList p = null;
        // An embedded ByteBlob in the style is tried only outside inverted mode and only for nodes
        // without a shape. A missing blob or a null result from loadVector falls back to
        // RangeConverter.
        if (!inverted && node.getShape() == null) {
            ByteBlob blob = ComponentLocator.find(node.getStyle(), ByteBlob.class);
            if (blob != null) {
                p = VectorImageLoader.loadVector(blob.getData(), context);
            }
        }
        appendPoints(p != null ? p : RangeConverter.convert(node));
    }

    @Override
    public final void visitDataNode(DataNode node) throws Exception {
        appendPoints(VectorImageLoader.loadVector(node.getData(), node.toRange()));
    }

    @Override
    public final void visitTextItem(TextItem item) {
        CurvePath p = new CurvePath(item.getBounds());
        appendPoints(new RangeList(p));
    }
}
