package app.core;

/**
 * CMYK color space that converts its values to sRGB.
 */
public final class SrgbColorConverter extends ColorSpace {
    public static ColorSpace instance = null;
    public ColorSpace base = ColorSpace.getInstance(1004);

    /**
     * Created lazily. Synchronization ensures only one instance is ever created.
     */
    public final static synchronized ColorSpace getSharedInstance()
    {
        if (instance == null)
            instance = new SrgbColorConverter();
        return instance;
    }

    public SrgbColorConverter() {
        super(9, 4);
    }

    /**
     * Transforms a color value assumed to be in the defining ColorSpace into a
     * color value in the sRGB color space.
     *
     * @param colorvalue The color value to be transformed.
     * @return float array of length 3.
     */
    @Override
    public final float[] toRgb (float[] colorvalue) {
        // color values: cyan, magenta, yellow, black
        float c = colorvalue[0], m = colorvalue[1], y = colorvalue[2], k = 1.0f - colorvalue[3];

        // CMYK to linear RGB. Example: c = 0.2 with black 0.5 gives k = 0.5 and red = 0.5 × 0.8 =
        // 0.4.
        float[] result = new float[] {
                1 * k * (1 - c),
                1 * k * (1 - m),
                1 * k * (1 - y)
        };
        for (int x = 0; x < result.length; x++) {
            float val = result[x];

            // Negative values are clamped to 0 here, and values above 1 are clamped before the
            // power, so every output lies in [0, 1].
            if (val < 0) {
                val = 0;
            }

            // sRGB encoding. Below 0.0031308 it is linear (× 12.92). Otherwise it is 1.055 ·
            // v^(1/2.4) − 0.055, so 0.4 becomes about 0.665.
            if (val < 0.0031308f) {
                val = val * 12.92f;
            } else {
                if (val > 1) {
                    val = 1;
                }

                val = (float) (1.055 * (Math.pow(val, (1 / 2.4))) - 0.055);
            }

            result[x] = val;
        }

        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        // Any two instances compare equal.
        return obj != null && obj instanceof SrgbColorConverter;
    }
}
