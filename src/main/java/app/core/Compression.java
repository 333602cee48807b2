package app.core;

/**
 * Colour matrices for picture recolouring: the grayscale conversion and the brightness and
 * contrast adjustment. Matrices act on row vectors (r, g, b, a, 1) of 0..1 components.
 */
public final class Compression {
    /** Luma weights of the red, green and blue channels. */
    public static final float RED_WEIGHT = 0.299f;
    public static final float GREEN_WEIGHT = 0.587f;
    public static final float BLUE_WEIGHT = 0.114f;

    private Compression() {
    }

    /** The grayscale matrix: every colour channel becomes the luma of the pixel; alpha is kept. */
    public static ColorMatrix getDefault() {
        ColorMatrix m = new ColorMatrix(false);
        for (int column = 0; column < 3; column++) {
            m.set(0, column, RED_WEIGHT);
            m.set(1, column, GREEN_WEIGHT);
            m.set(2, column, BLUE_WEIGHT);
        }
        m.set(3, 3, 1f);
        m.set(4, 4, 1f);
        return m;
    }

    /**
     * Brightness and contrast, both fractions in -1..1 with 0 leaving the colour alone. Contrast
     * scales the channels about mid-gray (below 0 it flattens them, above 0 it spreads them);
     * brightness then shifts them.
     */
    public static ColorMatrix createOffset(float brightness, float contrast) {
        float c = Math.max(-1f, Math.min(contrast, 0.999f));
        float scale = c < 0f ? 1f + c : 1f / (1f - c);
        float offset = brightness + 0.5f * (1f - scale);
        ColorMatrix m = new ColorMatrix(true);
        for (int channel = 0; channel < 3; channel++) {
            m.set(channel, channel, scale);
            m.set(4, channel, offset);
        }
        return m;
    }

    /**
     * The DrawingML luminance adjustment from its stored fractions: contrast and brightness in
     * 0..1, where 0.5 leaves the colour alone (-1..1 mapped onto 0..1).
     */
    public static ColorMatrix createTranslation(float contrast, float brightness) {
        return createOffset((brightness - 0.5f) * 2f, (contrast - 0.5f) * 2f);
    }
}
