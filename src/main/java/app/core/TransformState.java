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

    /**
     * Changes the world transform as a transform record asks: mode 1 resets it to the identity,
     * 2 applies the matrix before it, 3 after it, and 4 replaces it by the matrix.
     */
    public final void setTransform(AffineTransform matrix, int mode) {
        switch (mode) {
            case 1:
                worldTransform = new AffineTransform();
                break;
            case 2:
                worldTransform = compose(matrix, worldTransform);
                break;
            case 3:
                worldTransform = compose(worldTransform, matrix);
                break;
            case 4:
                worldTransform = matrix.copy();
                break;
            default:
                throw new IllegalArgumentException("Unknown transform mode " + mode + ".");
        }
        invalidate();
    }

    /**
     * Sets the page transform to the scale that takes page units to device pixels: one unit of
     * the given kind times the page scale.
     */
    public final void setTransformScale(int unit, float scale) {
        double factor = engine != null ? engine.getOptions().convert(scale, unit) : scale;
        pageTransform = new AffineTransform((float) factor, 0f, 0f, (float) factor, 0f, 0f);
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
