/*
 * Turns a shape definition into path nodes through LayoutBuilder2. buildLayer makes one node per
 * path and buildShape merges all paths into one node; both first set the canvas size from the
 * clock source's scale and rate. When the clock is running, a rect made of a single three-subpath
 * path has its corner points pushed outward by a line-width offset.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.GraphicsState6;
import app.core.LongList3;
import app.core.Path2;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.Subpath;

/**
 * Builds path nodes from a shape definition
 */
public final class ShapeBuilder {

    public ShapeBuilder(ShapeDef context) {
        this.context = context;
    }

    public ShapeDef context;

    /**
     * Builds a node holding a path node for each path of the shape
     */
    public static GraphicsState6 buildLayer(ShapeDef data, ClockSource transform) throws Exception {
        ShapeBuilder builder = new ShapeBuilder(data);
        builder.context.getTransform().setCanvasSize( transform.getScale(), transform.getRate());

        GraphicsState6 instanceRoot = new GraphicsState6();
        for (LayoutContext3 action : builder.context.getPaths()) {
            PathNode pm = LayoutBuilder2.build(action, transform);
            if (pm != null) {
                instanceRoot.add(pm);
            }
        }
        // Only a running clock and a shape named exactly "rect" trigger the corner offset.
        if (transform.isRunning() && "rect".equals(builder.context.getName())) {
            // offset the points of a single-path rect by its line width
            if (instanceRoot.getCount() == 1) {
                PathNode pm = (PathNode) instanceRoot.getChild(0);
                if (pm.getCount() == 1) {
                    if (pm.getShape() != null) {
                        Path2 st = (Path2) pm.getChild(0);
                        if (st.getCount() == 3) {
                            // If the smaller canvas scale is below the shape's scale, the offset
                            // is the shape scale divided by it, otherwise half the shape scale.
                            // Example: shape scale 4 with a minimum of 1 gives 4, and with a
                            // minimum of 8 gives 2.
                            double scale = Math.min( transform.getScale(), transform.getRate());
                            float offset = scale < pm.getShape().getScale()
                                    ? pm.getShape().getScale() / (float) scale : pm.getShape().getScale() / 2;
                            float ai = -offset, ei = offset;
                            // Only the first two points of each subpath move: subpath 0 by (-o,-o)
                            // and (o,-o), subpath 1 by (o,-o) and (o,o), and subpath 2 by (o,o)
                            // and (-o,o).
                            offsetVertex( st, 0, ai, ai, offset, ai);
                            offsetVertex( st, 1, offset, ai, offset, offset);
                            offsetVertex( st, 2, offset, ei, ai, offset);

                        }
                    }

                }
            }
        }

        return instanceRoot;
    }
    
    /**
     * Builds a single path node from all paths of the shape, or null if it is empty
     */
    public static PathNode buildShape(ShapeDef data, ClockSource transform) {
        ShapeBuilder builder = new ShapeBuilder(data);
        builder.context.getTransform().setCanvasSize( transform.getScale(), transform.getRate());

        PathNode result = new PathNode();
        for (LayoutContext3 action : builder.context.getPaths()) {
            LayoutBuilder2.buildInto( action, result, transform);
        }
        // Null means that no path contributed anything.
        return result.getCount() == 0 ? null : result;
    }

    public static void offsetPoint(LongList3 parsed, int index, float ai, float ei) {
        long pk0 = parsed.get( index);
        // x is unpacked from the low 32 bits as float bits, y through PointPacker; both are
        // shifted and then repacked.
        pk0 = PointPacker.packFloats( Float.intBitsToFloat((int) pk0) + ai, PointPacker.unpackY(pk0) + ei);
        parsed.set( index, pk0);
    }

    public static void offsetVertex(Path2 st, int asi, float ei, float ei0, float ei1, float ei2) {
        Object se = st.getChild( asi);
        // A child that is not a Subpath is skipped; a Subpath must hold at least two points.
        Subpath sc = ComponentLocator.castOrNull( se, Subpath.class);
        if (sc != null) {
            LongList3 pk1 = sc.getPoints();
            offsetPoint( pk1, 0, ei, ei0);
            offsetPoint( pk1, 1, ei1, ei2);
        }
    }

}
