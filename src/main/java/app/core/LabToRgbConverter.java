/*
 * Converts a byte-scaled CIE L*a*b* colour to RGB in 0..255. Lightness and signed a and b go
 * through the Lab-to-XYZ formulas with reference white 95.047/100/108.883, then through a 3x3
 * XYZ-to-RGB matrix, then each channel is clamped.
 */
package app.core;

public final class LabToRgbConverter extends ColorInterpolator {

    public static final float labEpsilonRoot = (float) Math.pow(0.008856, 1.0 / 3.0);

    @Override
    public final void interpolate(float lightness, float a, float b, float[] out) {
        float L = lightness * 100f / 255f;
        // Values above 128 wrap to negative, so 200 becomes -56, while 128 itself stays positive.
        float aP = a > 128f ? a - 256f : a;
        float bP = b > 128f ? b - 256f : b;

        float wy, fy;
        if (L < 8f) {
            wy = L / 903.3f;
            fy = 7.787f * wy + 0.13793103f;
        } else {
            float root = (L + 16f) / 116f;
            wy = root * (root * root);
            fy = (float) Math.pow(wy, 1.0 / 3.0);
        }

        wy *= 100.0f;
        float fx = aP / 500f + fy;
        float wx;
        if (fx <= labEpsilonRoot)
            wx = (fx - 0.13793103f) * 95.047f / 7.787f;
        else
            wx = fx * (95.047f * fx * fx);

        float fz = fy - bP / 200f;
        float wz;
        if (fz <= labEpsilonRoot)
            wz = (fz - 0.13793103f) * 108.883f / 7.787f;
        else
            wz = fz * (108.883f * fz * fz);

        float red = 3.240479f * wx - 1.537150f * wy - 0.498535f * wz;
        float green = -0.969256f * wx + 1.875992f * wy + 0.041556f * wz;
        float blue = 0.055648f * wx - 0.204043f * wy + 1.057311f * wz;

        out[0] = clampToByte(red);
        out[1] = clampToByte(green);
        out[2] = clampToByte(blue);
    }

    /**
     * Treats 0..100 as the channel range, so 50 gives 127.5, anything below 0 gives 0 and anything
     * above 100 gives 255.
     */
    public static float clampToByte(float value) {
        if(value < 0.0f) return 0.0f;
        if(value > 100.0f) return 255.0f;
        return value * 2.55f;
    }
}
