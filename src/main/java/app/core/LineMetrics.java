package app.core;

/**
 * Sizes and unit shapes of the line ends (arrowheads) drawn at the ends of open paths. Sizes are
 * indexed 0 small, 1 medium, 2 large, for the width and the length of an end. The shapes point
 * toward negative Y with their tip on the end point, in units of the stroke width at medium size;
 * LineEndRenderer scales, rotates and places them.
 */
public final class LineMetrics {
    private LineMetrics() {
    }

    /** Width or length of an end relative to medium: small, medium and large ends are 2, 3 and 5 strokes. */
    public static final float[] scales = { 2f / 3f, 1f, 5f / 3f };

    /** Type 1, triangle: 3 wide and 3 long. */
    public static final float[] shapeA = { 0f, 0f, 1.5f, 3f, -1.5f, 3f };

    /** Type 2, stealth: a triangle with a notch in its base where the line ends. */
    public static final float[] shapeB = { 0f, 0f, 1.5f, 3f, 0f, 2f, -1.5f, 3f };

    /** Type 3, diamond: centred on the end point. */
    public static final float[] shapeC = { 0f, -1.5f, 1.5f, 0f, 0f, 1.5f, -1.5f, 0f };

    /**
     * Type 5, open arrow: the arms run from the tip to (±width, length) scaled from the medium arm,
     * whose half angle is 30 degrees. packed holds the width scale in its low float and the length
     * scale in its high float, for [width][length].
     */
    public static final long[][] packed = new long[3][3];

    /**
     * Half the distance, in stroke widths, from the outer tip of the open arrow to its inner notch:
     * 1 / (2 sin a) for the arm half angle a; 1 at medium size.
     */
    public static final float[][] factors = new float[3][3];

    /** How far, in stroke widths, the open arrow moves so the middle of its stroke meets the end point. */
    public static final float[][] offsets = new float[3][3];

    static {
        double tan30 = Math.tan(Math.toRadians(30.0));
        for (int w = 0; w < 3; w++) {
            for (int l = 0; l < 3; l++) {
                packed[w][l] = FloatBits.packFloats(scales[w], scales[l]);
                double halfAngle = Math.atan(tan30 * scales[w] / scales[l]);
                factors[w][l] = (float) (1.0 / (2.0 * Math.sin(halfAngle)));
                offsets[w][l] = -factors[w][l];
            }
        }
    }

    /** The index of the point at the start or the end of the subpath. */
    public static int endIndexFor(Subpath subpath, boolean atStart) {
        return atStart ? 0 : subpath.getPoints().getSize() - 1;
    }

    /**
     * The scale of the custom shape (type 6) at the start or end, which sets how far the line is
     * shortened under it; 0 when the end has no shape.
     */
    public static float scaleFor(boolean atStart, Spacing segments) {
        LineEnd end = atStart ? segments.getPrimary() : segments.getSecondary();
        ScaledState decoration = end.getStyle();
        return decoration == null ? 0f : decoration.getScale();
    }
}
