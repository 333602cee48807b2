/*
 * Describes a path-shaped gradient fill: an integer type picks the shape, either the fill's own
 * path, a circle around the bounds or the bounds rectangle, and a CropRect gives the fill-to
 * rectangle. apply writes it as a path element in one of two XML namespaces, flush replaces the
 * render state's bounds with those of its rendered fill, and createSink builds a Graphic centred
 * on the fill-to rectangle. equals and hashCode go through getFillProperties, which creates a
 * default CropRect on first access.
 */
package app.layout;

import app.core.PropertyStore;
import app.core.AffineTransform;
import app.core.BoundsEncoder;
import app.core.FloatBlockHolder;
import app.core.ContentRenderer;
import app.core.Graphic;
import app.core.ObjectUtils;
import app.core.Path2;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.ArgChecks;
import app.core.Rect2;

public class PathGradientFill implements ElementHandler  {

    public int fillType;
    public CropRect fillProperties;

    public PathGradientFill() {
    }

    /**
     * Builds the circle through the corners of the state's bounds, with a radius of half the
     * diagonal: bounds at 0,0 sized 6 by 8 give center 3,4, radius 5 and a circle box at -2,-1
     * sized 10 by 10.
     */
    public static PathNode createEllipseNode(RenderState state) {
        Path2 path = new Path2();
        Rect2 bounds = state.getBounds();
        long center = PointPacker.packFloats(
                bounds.getLeft() + bounds.getWidth() / 2.0F, 
                bounds.getTop() + bounds.getHeight() / 2.0F);
        // The x coordinate is taken from the low 32 bits of the packed value.
        float dx = bounds.getLeft() - Float.intBitsToFloat((int) center);
        float dy = bounds.getTop() - PointPacker.unpackY(center);
        float radius = (float) Math.sqrt(dx * dx + dy * dy);
        float diameter = radius * 2.0F;
        Rect2 ellipse = new Rect2(
                Float.intBitsToFloat((int) center) - radius,
                PointPacker.unpackY(center) - radius, 
                diameter, diameter);
        path.addShape(new PropertyStore(ellipse));
        PathNode leaf = new PathNode();
        leaf.addChild(path);
        return leaf;
    }

    @Override
    public final PathGradientFill copy() {
        PathGradientFill result = new PathGradientFill();
        result.fillType = fillType;
        // getFillProperties never returns null, so the copy is never made from a null CropRect.
        result.fillProperties = getFillProperties().copy();
        return result;
    }

    @Override
    public final void apply(DocumentPartWriter ctx, boolean useWord2010) {
        ctx.writeLabeled(useWord2010 ? "w14:path" : "a:path");
        ctx.writeAttribute(useWord2010 ? "w14:path" : "path", BlendParser.toBlendName(fillType));
        ctx.writeMargins(getFillProperties(), useWord2010 ? "w14" : "a",
                "fillToRect", false);
        ctx.endElement();
    }

    @Override
    public final void flush(RenderState renderState) throws Exception {
        // Without a fill, the bounds are left as they were.
        if (renderState.getFill() == null) return;
        renderState.setBounds(new ContentRenderer()
                .renderContent(renderState.getFill()));
    }

    @Override
    public final boolean isEmpty() {
        return true;
    }

    @Override
    public final FloatBlockHolder createSink(Rect2 parent, RenderState state, boolean StyleState) {
        PathNode node;
        Rect2 bounds = state.getBounds();
        // The Graphic's center is the middle of the bounds after the fill-to rectangle is applied,
        // not the middle of the raw bounds.
        Rect2 transformed = getFillProperties().computeRect(bounds);
        long center = PointPacker.packFloats(
                transformed.getLeft() + transformed.getWidth() / 2.0F,
                transformed.getTop() + transformed.getHeight() / 2.0F);
        switch (fillType) {
            // Type 0 uses a deep copy of the state's fill path and falls back to the
            // circumscribing circle; type 1 is always the circle and type 2 the bounds rectangle.
            case 0: {
                if (state.getFill() == null) {
                    node = PathGradientFill.createEllipseNode(state);
                } else {
                    node = state.getFill().deepCopy();
                }
                break;
            }
            case 2: {
                node = new PathNode();
                node.addChild(Path2.fromRect(state.getBounds()));
                break;
            }
            case 1: {
                node = PathGradientFill.createEllipseNode(state);
                break;
            }
            default: {
                throw new IllegalArgumentException();
            }
        }
        // Type 0 keeps its own coordinates. A zero width or height in the bounds makes the float
        // scale infinite or NaN.
        if (fillType != 0) {
            // Map the shape bounds onto the target rectangle
            Rect2 sinkBounds = state.getBounds();
            AffineTransform mapper = new AffineTransform();
            mapper.translateWith(-sinkBounds.getX(), -sinkBounds.getY(), 1);
            mapper.scaleWith(
                    parent.getWidth() / sinkBounds.getWidth(),
                    parent.getHeight() / sinkBounds.getHeight(), 1);
            mapper.translateWith(parent.getX(), parent.getY(), 1);
            node.applyMatrix(mapper);
        }
        Graphic sink = new Graphic(node, center);
        // Styles built from the state and its encoded bounds are attached only when the flag is
        // set.
        if (StyleState) {
            sink.setStyles(TimeValueFactory.create(state, BoundsEncoder.encode(state.getBounds())));
        }
        return sink;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!ArgChecks.haveSameClassAndHash(this, other)) {
            return false;
        }
        PathGradientFill fp = (PathGradientFill) other;
        return fp.fillType == fillType && ObjectUtils.equalsSafe(fp.getFillProperties(), getFillProperties());
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = result ^ fillType;
        // Calls getFillProperties, so hashing a fresh instance creates its CropRect.
        return result ^ getFillProperties().hashCode();
    }

    public final void setFillType(int value) {
        fillType = value;
    }

    public final CropRect getFillProperties() {
        if (fillProperties == null) {
            fillProperties = new CropRect();
        }
        return fillProperties;
    }

    public final int getFillTypeCode() {
        // Types 0 and 1 give 6, type 2 gives 5, and any other type gives 4.
        if (fillType != 0 && fillType != 1) {
            return fillType == 2 ? 5 : 4;
        }
        return 6;
    }

    public final void setFillProperties(CropRect fp) {
        // null is accepted; the next getFillProperties call replaces it with a new CropRect.
        fillProperties = fp;
    }
}
