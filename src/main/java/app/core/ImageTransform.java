package app.core;

/**
 * A rotation and flips to apply to an image, as a rotation code (0 none, 1 a quarter turn, 2 a
 * half turn, 3 three quarters) and a horizontal and a vertical flip.
 */
public class ImageTransform {
    public final int rotation;
    public final boolean flipX;
    public final boolean flipY;

    public ImageTransform(int rotation, boolean flipX, boolean flipY) {
        this.rotation = rotation;
        this.flipX = flipX;
        this.flipY = flipY;
    }

    public final int getRotation() {
        return rotation;
    }

    public final boolean getFlipX() {
        return flipX;
    }

    public final boolean getFlipY() {
        return flipY;
    }
}
