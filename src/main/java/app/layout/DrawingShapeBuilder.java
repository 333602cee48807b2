/*
 * Builds the GraphicsState6 for a drawing shape through StyleBoxBuilder. build first asks buildBox
 * for a result. On a miss, appendShape converts the shape with ShapeConverter2, works out a wrap
 * outline and registers a PaintContext2 for the shape and for every extra shape the conversion
 * reported; buildBox is then asked again. create fills the style map from the document's Document2
 * when one is found, then runs a builder with index 0 and no parent group.
 */
package app.layout;

import app.core.BoundsEncoder;
import app.core.AffineTransform;
import app.core.CloneableContent;
import app.core.ComponentLocator;
import app.core.ContentRenderer;
import app.core.FloatBits;
import app.core.GraphicsState6;
import app.core.Rect2;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class DrawingShapeBuilder extends StyleBoxBuilder
{

    public DrawingShapeBuilder(ItemVisitor visitor, int index, ShapeCanvas group, Map<DrawingElement, PaintContext2> map)
    {
        super(visitor, map);
        shapeIndex = 0;
        shapeIndex = index;
        parentGroup = group;
    }

    public final GraphicsState6 build(Geometry geometry, boolean skipAncestorRegistration) throws Exception
    {
        DrawingElement shape = geometry.getShape();
        if(shape == null)
            throw new IllegalArgumentException("DmlShape");
        GraphicsState6 box = buildBox(geometry, true);
        // When buildBox already returns a box, conversion and ancestor registration are both
        // skipped.
        if(box != null)
            return box;
        appendShape(shape, geometry);
        box = buildBox(geometry, true);
        // Ancestor registration happens only on the conversion path and only when not suppressed;
        // create always suppresses it.
        if(!skipAncestorRegistration)
            registerFromAncestor(shape);
        return box;
    }

    public final void appendShape(DrawingElement shape, Geometry geometry) throws Exception
    {
        StyleContext3 sink = new StyleContext3();
        // The sink forwards errors to the builder's context and carries this builder's index and
        // parent group into the conversion.
        sink.setStyleSheet(new ErrorForwarder(context));
        sink.setIndex(shapeIndex);
        sink.setOwner(parentGroup);
        FrameResizer frame = ShapeConverter2.convertWithContext(shape, sink);
        // The converted graphic's children are visited with a NodeTreeBuilder before the graphic
        // is wrapped in a paint context.
        if(frame != null)
            frame.getGraphic().visitChildren(new NodeTreeBuilder());
        // Without a frame, an empty GraphicsState6 and Rect2.EMPTY bounds are used and no wrap
        // outline is made.
        PaintContext2 paintContext = new PaintContext2(frame != null ? frame.getGraphic() : new GraphicsState6());
        CurvePath wrapShape = null;
        if(frame != null)
        {
            WrapPathBuilder wrapBuilder;
            long points[];
            // Wrap points come from the shape's path. No path gives null. A path that decodes as
            // empty falls back to the frame rectangle's corners. A root-like shape uses the
            // corners of its rendered content. Any other shape has its points transformed in
            // place.
            if(shape.getPathPoints() == null)
                points = null;
            else
            if(BoundsEncoder.decode(points = shape.getPathPoints()).isEmpty())
            {
                points = BoundsEncoder.toCorners(frame.getRect());
            } else
            {
                if(shape.isRootLike())
                {
                    ContentRenderer contentRenderer = new ContentRenderer();
                    points = BoundsEncoder.toCorners(contentRenderer.renderContent(frame.getGraphic()));
                } else
                {
                    // Rotate and scale the points around the centre of the 21600 unit square.
                    AffineTransform matrix = new AffineTransform();
                    // The long packs two floats: the low 32 bits give the x factor and the high
                    // half, as read by FloatBits.unpackHighFloat, gives the y factor, each divided
                    // by 21600.
                    float scaleX = Float.intBitsToFloat((int)shape.getAspectRatio()) / 21600F;
                    float scaleY = FloatBits.unpackHighFloat(shape.getAspectRatio()) / 21600F;
                    // The steps run in this order: move the square's centre to the origin, scale,
                    // rotate by the span weight, then move to the scaled centre. With both factors
                    // 1 and no rotation, the point (10800, 10800) maps back to itself.
                    matrix.translateWith(-10800F, -10800F, 1);
                    matrix.scaleWith(scaleX, scaleY, 1);
                    matrix.rotateWith((float)shape.getSpanWeight(), 1);
                    matrix.translateWith(scaleX * 10800F, scaleY * 10800F, 1);
                    matrix.transformArray(points);
                }
            }
            // A wrap builder is used only for inline geometry whose shape has no path points; in
            // that case the outline is traced from the graphic and frame rectangle.
            if(points == null && geometry.isInline())
                wrapBuilder = new WrapPathBuilder(context);
            else
                wrapBuilder = null;
            if(wrapBuilder != null)
            {
                wrapBuilder.beginCanvas(frame.getGraphic(), frame.getRect());
                wrapShape = wrapBuilder.getWrapShape();
            } else
            if(points != null)
                wrapShape = new CurvePath(points);
        }
        paintContext.setStyle(wrapShape);
        paintContext.setBounds(frame != null ? frame.getRect() : Rect2.EMPTY);
        // Every extra shape the conversion put into the sink gets its own paint context. Its
        // bounds come from rendering its content alone, and its outline is that rectangle.
        for(Iterator iterator = sink.getStyles().entrySet().iterator(); iterator.hasNext();)
        {
            Map.Entry entry = (Map.Entry)iterator.next();
            DrawingElement entryShape = (DrawingElement)entry.getKey();
            CloneableContent content = (CloneableContent)entry.getValue();
            GraphicsState6 graphic = new GraphicsState6();
            graphic.addChild(content);
            // One renderer is created lazily and reused for every entry and later call on this
            // builder.
            if(renderer == null)
                renderer = new ContentRenderer();
            Rect2 rect = renderer.renderContent(graphic);
            PaintContext2 entryContext = new PaintContext2(graphic);
            entryContext.setBounds(rect);
            entryContext.setStyle(new CurvePath(rect));
            registerStyle(entryShape, entryContext);
        }

        // The main shape is registered after all of its sub-shapes.
        registerStyle(shape, paintContext);
    }

    public static GraphicsState6 create(Geometry geometry) throws Exception
    {
        DrawingElement shape = geometry.getShape();
        Map<DrawingElement, PaintContext2> map = new HashMap<>();
        Document2 document2 = ComponentLocator.find(shape.getDocument(), Document2.class);
        if(document2 != null)
        {
            // When a layout cache exists, the root ancestor's bounds are computed with the node
            // factory enabled, and the factory's previous setting is then restored.
            ShapeLayout2 layout = document2.getLayoutCache(shape.hasMatchingChild());
            if(layout != null)
            {
                DrawingElement rootShape = shape.findRootAncestor();
                boolean enabled = document2.getNodeFactory().isEnabled();
                document2.getNodeFactory().setEnabled(true);
                layout.getShapeBounds(rootShape);
                document2.getNodeFactory().setEnabled(enabled);
            }
            // The document's style map replaces the empty map; without a Document2 the builder
            // gets a fresh empty map.
            map = document2.getStyleMap();
        }
        // Uses index 0 and no parent group, and the true argument skips ancestor registration.
        return (new DrawingShapeBuilder(shape.getDocument().getFontSettings(), 0, null, map)).build(geometry, true);
    }

    public ContentRenderer renderer;
    public ShapeCanvas parentGroup;
    public int shapeIndex;
}
