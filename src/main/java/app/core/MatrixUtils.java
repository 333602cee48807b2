package app.core;

import android.graphics.Matrix;

/**
 * Reads the parts of an android Matrix that the renderers need (axis scales, skew, overall scale)
 * and converts the library's AffineTransform to an android Matrix.
 */
public class MatrixUtils {
    public final Matrix matrix;
    public final float[] values = new float[9];

    public MatrixUtils(Matrix matrix) {
        this.matrix = matrix;
        if (matrix != null) {
            matrix.getValues(values);
        } else {
            values[Matrix.MSCALE_X] = 1.0f;
            values[Matrix.MSCALE_Y] = 1.0f;
            values[Matrix.MPERSP_2] = 1.0f;
        }
    }

    public final Matrix getMatrix() {
        return matrix;
    }

    /** The raw x scale entry of the matrix. */
    public final float getScaleX() {
        return values[Matrix.MSCALE_X];
    }

    public final float getScaleY() {
        return values[Matrix.MSCALE_Y];
    }

    /** The length a unit step along x has after the transform, rotation and skew included. */
    public final float scaleX() {
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    public final float scaleY() {
        return (float) Math.hypot(values[Matrix.MSKEW_X], values[Matrix.MSCALE_Y]);
    }

    /** The size of the x skew entry. */
    public final float skew() {
        return Math.abs(values[Matrix.MSKEW_X]);
    }

    /** The factor areas are scaled by, as a length: the square root of the determinant's size. */
    public final float getScale() {
        float det = values[Matrix.MSCALE_X] * values[Matrix.MSCALE_Y] - values[Matrix.MSKEW_X] * values[Matrix.MSKEW_Y];
        return (float) Math.sqrt(Math.abs(det));
    }

    public static boolean approxEquals(double a, double b) {
        return MathUtil.approxEquals(a, b);
    }

    public static Matrix toMatrix(AffineTransform transform) {
        Matrix result = new Matrix();
        result.setValues(new float[] {
                transform.getScaleX(), transform.getShearX(), transform.getTranslateX(),
                transform.getShearY(), transform.getScaleY(), transform.getTranslateY(),
                0.0f, 0.0f, 1.0f });
        return result;
    }

    public static Matrix toAndroidMatrix(AffineTransform transform) {
        return toMatrix(transform);
    }
}
