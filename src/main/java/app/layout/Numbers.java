package app.layout;

import app.core.CloneableContent;
import app.core.GraphicsState6;
import app.core.PathNode;
import app.core.Rect2;

/**
 * Builds the frame rectangles drawn around SmartArt content. Both span the frame's size in EMU
 * (ShapeContext.getTimestamp), from the origin.
 */
public final class Numbers {

    /**
     * The data model's background fill (bg) and outline (whole) on the frame's rectangle. Fill
     * type 6 gives no fill and a missing line gives no outline; with neither the group is empty.
     */
    public static CloneableContent buildFramedRect(ShapeContext ctx) throws Exception {
        GraphicsState6 group = new GraphicsState6();
        ShapeProperties2 model = ctx.getSheet();
        Element2 fill = model.getTransform() != null ? model.getTransform().getSheet() : null;
        DrawingShape2 line = model.getBounds() != null ? model.getBounds().getSettings() : null;
        boolean filled = fill != null && fill.getTypeCode() != 6;
        if (!filled && line == null) {
            return group;
        }

        Rect2 bounds = frameRect(ctx);
        RenderState style = new RenderState(() -> fill, ctx.getParent().getParent(), new StyleSet2());
        style.setBounds(bounds);
        PathNode shape = PathNode.ofRect(bounds);
        shape.setStyle(filled ? fill.process(style) : null);
        shape.setShape(line != null ? line.buildShapeSpec(style, false) : null);
        group.add(shape);
        return group;
    }

    /**
     * The frame's rectangle with no fill and no outline, so the drawing keeps the frame's extent
     * even when its shapes cover less.
     */
    public static CloneableContent buildRect(ShapeContext ctx) {
        return PathNode.ofRect(frameRect(ctx));
    }

    private static Rect2 frameRect(ShapeContext ctx) {
        return new Rect2(0L, ctx.getTimestamp());
    }
}
