package app.core;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Writes a transform in the CSS form "matrix(a, b, c, d, e, f)".
 */
public final class MatrixFormatter {
    private MatrixFormatter() {
    }

    /**
     * Values are rounded half up to the given number of decimals, trailing zeros dropped; for
     * example a rotation by 90 degrees with 2 decimals gives "matrix(0, 1, -1, 0, 0, 0)".
     */
    public static String format(AffineTransform m, int decimals) {
        return "matrix(" + number(m.getScaleX(), decimals) + ", " + number(m.getShearY(), decimals) + ", "
                + number(m.getShearX(), decimals) + ", " + number(m.getScaleY(), decimals) + ", "
                + number(m.getTranslateX(), decimals) + ", " + number(m.getTranslateY(), decimals) + ")";
    }

    public static String number(float value, int decimals) {
        BigDecimal rounded = new BigDecimal(Float.toString(value)).setScale(decimals, RoundingMode.HALF_UP).stripTrailingZeros();
        return rounded.signum() == 0 ? "0" : rounded.toPlainString();
    }
}
