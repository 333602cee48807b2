/*
 * Holds a list of contours together with an index, a kind, a stroke style, a painter and an origin
 * vector. Transforms act only on the origin, and visiting the element notifies the visitor before
 * and after its contours.
 */
package app.core;

public final class ChartElement extends ElementList<Contour> {
    public int index;
    public Vector3 origin;
    public int kind;
    public StrokeStyle style;
    public GraphicsObject painter;

    public ChartElement(int index, StrokeStyle style, GraphicsObject painter) {
        // The index-only form places the origin at (0, 0, 1) and uses kind 1.
        this(new Vector3(0.0d, 0.0d, 1.0d), 1, index, style, painter);
    }

    public ChartElement(Vector3 origin, int kind, int index, StrokeStyle style, GraphicsObject painter) {
        this.index = index;
        this.origin = origin;
        this.kind = kind;
        this.style = style;
        this.painter = painter;
    }

    public final int getType() {
        return this.kind;
    }

    public final int getIndex() {
        return this.index;
    }

    public final Vector3 getOrigin() {
        return this.origin;
    }

    /** Makes the contour the element's only outline. */
    public final void setContour(Contour contour) {
        this.items.clear();
        add(contour);
    }

    public final void applyTransform(Transform3D transform) {
        this.origin.transform(transform);
        this.origin.normalize();
    }

    public final GraphicsObject getPainter() {
        return this.painter;
    }

    public final StrokeStyle getStyle() {
        return this.style;
    }

    @Override
    public final void process(DefaultVisitor visitor) throws Exception {
        // onSkip runs before the contours are visited through the base list and onBegin runs after
        // them, so a visitor must expect that order.
        visitor.onSkip(this);
        super.process(visitor);
        visitor.onBegin(this);
    }
}
