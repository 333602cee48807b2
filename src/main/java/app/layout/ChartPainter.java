/*
 * Draws selection outlines and frame markers for a frame container as stroked path nodes,
 * appending each one to the renderer's canvas in the order it is built. paintSelections appends
 * the container's bounds rectangle, then outlines every rectangle of each non-inline renderable.
 * paint first scales and offsets the container's transform. It then draws rounded corner boxes for
 * frames in the container's own section, plus start and end triangles and arrows for each
 * renderable. The static helpers build the geometry; computeAngles fills two FloatRef outputs that
 * buildArrow and paint read back.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.PropertyStore;
import app.core.Color2;
import app.core.CubicBezier;
import app.core.ElementList2;
import app.core.FloatBits;
import app.core.LongTable2;
import app.core.Path2;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.StrokeStyle;
import app.core.ValueHolder4;
import app.layout.FloatRef;

public final class ChartPainter {
    /**
     * Renderer whose canvas receives every path node built here; it is set only in the
     * constructor.
     */
    public PageRenderer node;

    // Light gray fill for the container bounds.
    public Color2 background = new Color2(242, 242, 242);
    public ChartPainter(PageRenderer node) {
        this.node = node;
    }

    public final void paintSelections(FrameLayout2 container, Canvas2 graphics) throws Exception
    {
        // The bounds rectangle is appended before the early return below, so it is drawn even when
        // the container has no frames.
        PathNode context = new PathNode(new StrokeStyle(background));
        context.setStyle(new ValueHolder4(background));
        Path2 path = new Path2();
        context.addChild(path);
        path.setClosed(true);
        Rect2 bounds = container.buildBounds();
        path.addRect(bounds);
        node.getCanvas().append(context);

        // With neither frames nor wrap frames there is nothing to outline, so layoutFrames is
        // called only when something follows.
        if (!container.hasFramesFor(false) && !container.hasWrapFrames()) {
            return;
        }
        container.layoutFrames();

        // Inline renderables are skipped here; every other one gets one closed 0.2-wide path in
        // the context's accent color for each rectangle computeRects returns.
        for (InlineBox frame : container.collectRenderables()) {
            if (frame.isInline()) {
                continue;
            }
            Color2.sameColor(graphics.getContext().getAccentColor(), Color2.NONE);
            Color2 boxPen = graphics.getContext().getAccentColor();

            // Get all the rectangles which make up this object.
            ElementList2 rects = frame.computeRects(container);
            for (int k = 0; k < rects.size(); ++k) {
                Rect2 rect = rects.get(k);
                PathNode context2 = new PathNode(new StrokeStyle(boxPen, .2f));
                context2.setStyle(new ValueHolder4(boxPen));
                Path2 path2 = new Path2();
                context2.addChild(path2);
                path2.setClosed(true);
                path2.addRect(rect);
                node.getCanvas().append(context2);
            }
        }
    }

    /**
     * Despite its name, yEnd holds an x value: computeAngles stores the start edge in xEnd and the
     * point 30 units outside it in yEnd. The wrapped form is a two-point line from (yEnd, bounds
     * top) to (xEnd, overall top + 3). The other form runs from the bounds' bottom-right, across
     * to (yEnd, bounds bottom), then to (xEnd, overall top + 3). Example: overall x 100, width 50,
     * left-to-right gives xEnd 100 and yEnd 70.
     */
    public static PathNode buildArrow(Color2 arrow, Rect2 bounds, Rect2 overall, boolean wrapped, boolean rtl) {
        FloatRef xEnd = new FloatRef((float)0), yEnd = new FloatRef((float)0);
        computeAngles(overall, rtl, xEnd, yEnd);

        StrokeStyle penStyle = new StrokeStyle(arrow, .25f);
        // Dash style 2 makes the arrow line dashed, unlike the solid box and triangle strokes.
        penStyle.setDashStyle(2);
        PathNode context2 = new PathNode(penStyle);
        Path2 boxPath2 = new Path2();
        context2.addChild(boxPath2);
        if (wrapped) {
            boxPath2.addPath(new long[] { PointPacker.packFloats(yEnd.get(), bounds.getTop()), PointPacker
                    .packFloats(xEnd.get(), overall.getY() + 3) }, false);

        }
        else {
            boxPath2.addPath(new long[] { PointPacker.packFloats(bounds.getRight(), bounds.getBottom()), PointPacker
                    .packFloats(yEnd.get(), bounds.getBottom()), PointPacker.packFloats(xEnd.get(), overall.getY() + 3) },
                    false);
        }
        return context2;
    }

    /**
     * Scales the container to fit the page and paints markers around its
     * frames.
     */
    public final void paint(FrameLayout2 container, Canvas2 graphics) throws Exception
    {
        float width = container.getBounds().getWidth();
        float height = container.getBounds().getHeight();
        // The edge subtracted is the padding-left of the container's element when the rtl field is
        // true, otherwise its border width. Example: width 500 and gutter + pageWidth - edge =
        // 1000 gives 500 / (500 + 1) ≈ 0.998.
        float scale = width
                / ((width + (PageLayoutPart.gutter + PageLayoutPart.pageWidth - (container.rtl ? ((Region4) container.element)
                        .getPaddingLeft() : ((Region4) container.element).getBorderWidth())) / 1000.0f));


        float scaledHeight = height * scale;
        // dy centres the shrunken height vertically. dx is non-zero only for right-to-left
        // containers, moving content right by the width lost to scaling; width 500 at scale 0.998
        // gives about 1.
        float dy = (height - scaledHeight) / 2;
        float dx = container.isRtl() ? width - width * scale : 0;
        // The transform is created only when absent, so the scale and translation are applied to
        // whatever transform the container already holds.
        if (container.getTransform() == null) {
            container.setTransform(new AffineTransform());
        }
        container.getTransform().scaleWith(scale, scale, 1);
        container.getTransform().translateWith(dx, dy, 1);

        if (!container.hasFramesFor(false) && !container.hasWrapFrames()) {
            return;
        }

        for (InlineBox frame : container.collectRenderables()) {
            // paint the border around this object only if it is in this section
            if (frame.element.findSection() == (Region4) container.element) {
                Color2.sameColor(graphics.getContext().getAccentColor(), Color2.NONE);
                Color2.sameColor(graphics.getContext().getHighlightColor(), Color2.NONE);
                // Inline frames take the fixed HIGHLIGHT color for the style and others the accent
                // color, while the 0.5-wide stroke always uses the highlight color.
                Color2 selPen = frame.isInline() ? Color2.HIGHLIGHT : graphics.getContext().getAccentColor();
                Color2 selPen2 = graphics.getContext().getHighlightColor();
                Rect2 bounds = frame.getRect();
                PathNode context2 = new PathNode(new StrokeStyle(selPen2, .5f));
                context2.setStyle(new ValueHolder4(selPen));
                Path2 boxPath2 = new Path2();
                context2.addChild(boxPath2);
                boxPath2.setClosed(true);
                // top left corner
                addArcSegments(boxPath2, bounds.getPositionBits(), 180);
                // top right corner
                addArcSegments(boxPath2, PointPacker.packFloats(bounds.getRight() - 6, bounds.getTop()), 270);
                // bottom right corner
                addArcSegments(boxPath2, PointPacker.packFloats(bounds.getRight() - 6, bounds.getBottom() - 6), 0);
                // bottom left corner
                addArcSegments(boxPath2, PointPacker.packFloats(bounds.getLeft(), bounds.getBottom() - 6), 90);
                // The rounded box is appended before frame.render draws the frame into the same
                // renderer.
                node.getCanvas().append(context2);
                frame.render(node);
            }

            // paint the markers of every object
            Color2.sameColor(graphics.getContext().getHighlightColor(), Color2.NONE);
            Color2 boxPen = graphics.getContext().getHighlightColor();

            // Get all the rectangles which make up this object.
            ElementList2 rects = frame.computeRects(container);
            // top is the first and bottom the last of the rectangles, so at least one rectangle
            // must be returned; a frame with a single rectangle uses it for both.
            Rect2 top = rects.get(0);
            Rect2 bottom = rects.get(rects.size() - 1);
            boolean rtl = container.isRtl();
            // Inline frames get a small three-point arrowhead plus a non-dashed-style arrow from
            // buildArrow. When wrapped, the head sits at the outside x (yEnd) on bottom's top
            // edge, with points 2.6 left and 1.3 above and below. Otherwise the head sits at
            // bottom's bottom-right, with points 2.6 up and 1.3 to each side.
            if (frame.isInline()) {
                Rect2 bounds = frame.getRect();
                boolean wrapped = frame.isWrapped();
                PathNode context2 = new PathNode(new StrokeStyle(boxPen, 0.1f));
                context2.setStyle(new ValueHolder4(boxPen));
                Path2 boxPath2 = new Path2();
                context2.addChild(boxPath2);
                if (wrapped) {
                    FloatRef xEnd = new FloatRef((float)0), yEnd = new FloatRef((float)0);
                    computeAngles(bounds, rtl, xEnd, yEnd);
                    xEnd.get();
                    boxPath2.addPath(new long[] { PointPacker.packFloats(yEnd.get() - 2.6f, bottom.getTop()), PointPacker
                            .packFloats(yEnd.get(), bottom.getTop() - 1.3f), PointPacker.packFloats(yEnd.get(), bottom.getTop() + 1.3f) }, false);
                }
                else {
                    boxPath2.addPath(new long[] { PointPacker.packFloats(bottom.getRight(), bottom.getBottom()), PointPacker
                            .packFloats(bottom.getRight() - 1.3f, bottom.getBottom() - 2.6f), PointPacker.packFloats(bottom.getRight() + 1.3f, bottom.getBottom() - 2.6f) },
                            false);
                }
                PathNode a = buildArrow(boxPen, bottom, frame.getRect(), frame.isWrapped(), rtl);
                node.getCanvas().append(context2);
                node.getCanvas().append(a);
            }
            else {
                // Marker size is 3% of the rectangle height. Example: height 100 gives size 3 and
                // a bracket through (left+3, top), (left, top+3), (left, bottom-3) and (left+3,
                // bottom) on the first rectangle.
                if (frame.startsAt(container)) {
                    float size = 0.03f * top.getHeight();
                    PathNode p = buildTriangle(
                            boxPen,
                            new long[] { PointPacker.packFloats(top.getLeft() + size, top.getTop()),
                                    PointPacker.packFloats(top.getLeft(), top.getTop() + size),
                                    PointPacker.packFloats(top.getLeft(), top.getBottom() - size),
                                    PointPacker.packFloats(top.getLeft() + size, top.getBottom()),
                             });
                    node.getCanvas().append(p);
                }
                // The end marker mirrors the start marker on the right edge of the last rectangle
                // and is always followed by an unwrapped arrow.
                if (frame.endsAt(container)) {
                    float size = 0.03f * bottom.getHeight();
                    PathNode p = buildTriangle(
                            boxPen,
                            new long[] { PointPacker.packFloats(bottom.getRight() - size, bottom.getTop()),
                                    PointPacker.packFloats(bottom.getRight(), bottom.getTop() + size),
                                    PointPacker.packFloats(bottom.getRight(), bottom.getBottom() - size),
                                    PointPacker.packFloats(bottom.getRight() - size, bottom.getBottom()),
                                     });
                    node.getCanvas().append(p);
                    PathNode a = buildArrow(boxPen, bottom, frame.getRect(), false, rtl);
                    node.getCanvas().append(a);
                }
            }
        }
    }

    // Builds an open path through the given points.
    public static PathNode buildTriangle(Color2 color, long[] coords) {

        // Uses a fixed 0.2 stroke and sets no ValueHolder4 style, unlike the other nodes built in
        // this class.
        PathNode context = new PathNode(new StrokeStyle(color, 0.2f));
        Path2 path = new Path2();
        context.addChild(path);
        path.addPath(coords, false);
        return context;
    }

    /**
     * Computes the start x coordinate of the arrow and the x coordinate 30
     * units away from it, depending on the direction of the region.
     */
    public static void computeAngles(Rect2 bounds, boolean rtl, FloatRef xEnd, FloatRef yEnd) {
        // For right-to-left the start edge is the right side and the outer point is 30 units
        // further right; otherwise it is the left side and 30 units left. Example: x 10, width 40,
        // rtl gives xEnd 50 and yEnd 80.
        float left = bounds.getX();
        float startX = rtl ? left + bounds.getWidth() : left;
        float endX = rtl ? startX + 30 : startX - 30;
        xEnd.set(startX);
        yEnd.set(endX);
    }

    /**
     * Builds a 90-degree arc inside a 6 by 6 box whose corner is the packed start point, and
     * appends each row of the converted path as a CubicBezier. paint passes angles 180, 270, 0 and
     * 90, with points pulled 6 in from the right and bottom edges, so each corner arc stays inside
     * the frame rectangle.
     */
    public static void addArcSegments(Path2 path, long start, float startAngle) {
        PropertyStore arc = new PropertyStore();
        arc.setEnd(FloatBits.packFloats(6, 6));
        arc.setStartAngle(startAngle);
        arc.setSweepAngle((double)90);

        arc.setStart(start);
        LongTable2 arcData = arc.toPath();
        for (int i = 0; i < arcData.rows(); ++i) {
            path.addChild(new CubicBezier(arcData, i));
        }
    }
}
