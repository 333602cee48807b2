package app.core;

import java.util.ArrayList;

/**
 * The transforms a metafile is drawn under: the world transform, applied first, and the page
 * transform, applied after it. Listeners are told whenever either changes, so content drawn
 * afterwards goes into a group with the new matrix.
 */
public class TransformState implements ResourceSet {
    public final ArrayList<Resource2> listeners = new ArrayList<Resource2>();
    public AffineTransform pageTransform = new AffineTransform();
    public AffineTransform worldTransform = new AffineTransform();
    /**
     * The engine whose drawing this state transforms; null for a free-standing state.
     */
    public LayoutEngine engine;

    public TransformState() {
    }

    public TransformState(LayoutEngine engine) {
        this.engine = engine;
    }

    @Override
    public final ArrayList<Resource2> getListeners() {
        return listeners;
    }

    /**
     * The world transform followed by the page transform.
     */
    public AffineTransform getMatrix() {
        return compose(worldTransform, pageTransform);
    }

    @Override
    public AffineTransform getTransform() {
        return getMatrix();
    }

    /**
     * How much the page transform enlarges lengths: the square root of its determinant's
     * magnitude, 1 for the identity.
     */
    public final float getScale() {
        return (float) Math.sqrt(Math.abs(pageTransform.determinant()));
    }

    /**
     * Copies of the page (start) and world (end) transforms.
     */
    public final Endpoints getState() {
        return new Endpoints(pageTransform.copy(), worldTransform.copy());
    }

    public final void setState(Endpoints state) {
        pageTransform = state.getStart().copy();
        worldTransform = state.getEnd().copy();
        invalidate();
    }

    public final void invalidate() {
        for (Resource2 listener : listeners) {
            listener.clearFill();
        }
    }

    /**
     * The transform applying first, then second: a point p maps to second(first(p)).
     */
    public static AffineTransform compose(AffineTransform first, AffineTransform second) {
        float a = first.getScaleX(), b = first.getShearY(), c = first.getShearX(), d = first.getScaleY();
        float e = first.getTranslateX(), f = first.getTranslateY();
        float pa = second.getScaleX(), pb = second.getShearY(), pc = second.getShearX(), pd = second.getScaleY();
        return new AffineTransform(
                a * pa + b * pc,
                a * pb + b * pd,
                c * pa + d * pc,
                c * pb + d * pd,
                e * pa + f * pc + second.getTranslateX(),
                e * pb + f * pd + second.getTranslateY());
    }
}
