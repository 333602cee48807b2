/*
 * Turns an affine transform or a single number into text. When asked, it converts values through
 * UnitConverter2.pointsToPixels first; matrix text comes from MatrixFormatter and numbers from
 * CharUtil.
 */
package app.core;

public final class ColorFormatter2 {
    /**
     * With usePoints, all six matrix entries are converted; without it, only the two translation
     * entries are, and scale and shear pass through unchanged. Both branches pass the getters to
     * the constructor in the order scaleX, shearY, shearX, scaleY, translateX, translateY, and
     * both pass 9 to MatrixFormatter.
     */
    public static String formatColor(AffineTransform transform, boolean usePoints) {
        if (usePoints) {
            return MatrixFormatter.format(new AffineTransform(
                    (float) UnitConverter2.pointsToPixels(transform.getScaleX()),
                    (float) UnitConverter2.pointsToPixels(transform.getShearY()),
                    (float) UnitConverter2.pointsToPixels(transform.getShearX()),
                    (float) UnitConverter2.pointsToPixels(transform.getScaleY()),
                    (float) UnitConverter2.pointsToPixels(transform.getTranslateX()),
                    (float) UnitConverter2.pointsToPixels(transform.getTranslateY())
            ), 9);
        }
        return MatrixFormatter.format(
                new AffineTransform(
                        transform.getScaleX(),
                        transform.getShearY(),
                        transform.getShearX(),
                        transform.getScaleY(),
                        (float) UnitConverter2.pointsToPixels(transform.getTranslateX()),
                        (float) UnitConverter2.pointsToPixels(transform.getTranslateY())
                ), 9);
    }

    /**
     * Converts only when usePoints is true, narrowing the converted double to float before
     * formatting.
     */
    public static String formatFloat(float value, boolean usePoints) {
        return usePoints
                ? CharUtil.format((float) UnitConverter2.pointsToPixels(value))
                : CharUtil.format(value);
    }
}
