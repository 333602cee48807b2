package app.core;

/**
 * Ready-made colour matrices for the picture effects. Matrices act on row vectors
 * (r, g, b, a, 1) of 0..1 components.
 */
public final class ColorMatrices {
    private ColorMatrices() {
    }

    /** The matrix that leaves every colour as it is. */
    public static ColorMatrix identity() {
        return new ColorMatrix(true);
    }

    /**
     * Scales the alpha channel to level out of 255 and leaves the colour channels alone: 255
     * keeps a pixel as opaque as it was, 0 makes it transparent.
     */
    public static ColorMatrix saturation(int level) {
        ColorMatrix m = new ColorMatrix(true);
        m.set(3, 3, level / 255f);
        return m;
    }
}
