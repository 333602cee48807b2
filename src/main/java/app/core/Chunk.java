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
    public final void setTransform(AffineTransform transform) {
        this.styles = transform;
    }
    /** How the brush repeats beyond its tile: 0 tile, 1 flip x, 2 flip y, 3 flip both, 4 clamp. */
    public int wrapMode;
    public final int getWrapMode() {
        return this.wrapMode;
    }
    public final void setWrapMode(int wrapMode) {
        this.wrapMode = wrapMode;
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
