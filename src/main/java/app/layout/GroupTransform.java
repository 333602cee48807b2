package app.layout;

import app.core.AffineTransform;

/**
 * The transform that nested group shapes apply to their children: the combined matrix, the
 * scale from child coordinates to the outer shape on each axis, and the summed rotation in
 * degrees. A shape outside any group gets the identity: no transform, scale 1 and no rotation.
 */
public final class GroupTransform {
    public AffineTransform matrix;
    public float scaleX;
    public float scaleY;
    public float rotation;

    public GroupTransform() {
        this(new AffineTransform(), 1f, 1f, 0f);
    }

    public GroupTransform(AffineTransform matrix, float scaleX, float scaleY, float rotation) {
        this.matrix = matrix;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
    }

    public final AffineTransform getMatrix() {
        return this.matrix;
    }

    public final float getScaleX() {
        return this.scaleX;
    }

    public final float getScaleY() {
        return this.scaleY;
    }

    public final float getRotation() {
        return this.rotation;
    }
}
