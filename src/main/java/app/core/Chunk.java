package app.core;

/**
 * A brush placed through a transform: a texture, pattern or gradient whose own space maps onto
 * the page by the transform.
 */
public abstract class Chunk extends GraphicsObject {
    /** Maps the brush's own space onto the page; the identity unless set. */
    public AffineTransform styles = new AffineTransform();

    public int depth;

    public Chunk(int type) {
        super(type);
    }

    public final AffineTransform getStyles() {
        return this.styles;
    }

    public final void setStyles(AffineTransform transform) {
        this.styles = transform;
    }

    public final AffineTransform getTransform() {
        return this.styles;
    }

    public final int getDepth() {
        return this.depth;
    }

    public final void setDepth(int depth) {
        this.depth = depth;
    }

    /** A copy with its own transform, so changing one leaves the other alone. */
    @Override
    public GraphicsObject copy() {
        Chunk copy = (Chunk) super.copy();
        copy.styles = this.styles == null ? null : this.styles.copy();
        return copy;
    }
}
