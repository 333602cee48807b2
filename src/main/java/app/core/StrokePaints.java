/*
 * Turns a StrokeStyle and the current drawing matrix into an Android Paint for stroking. The brush
 * sets the color or the whole paint. Render hint, dash index and join then pick the cap, and phase
 * picks the join. Dashed styles get a widened minimum width and dash intervals scaled to that
 * width. For solid styles, widths that are unit width under a plain 4/3 matrix, or below one
 * device pixel, become 0, which Android draws as a hairline.
 */
package app.core;

import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;

public final class StrokePaints {
    public static boolean hasDashArray(StrokeStyle strokeStyle) {
        // An array with a single entry does not count as dashed.
        return strokeStyle.getActiveDashes() != null && strokeStyle.getActiveDashes().length > 1;
    }

    public static Paint createStrokePaint(StrokeStyle strokeStyle, Matrix matrix, boolean asOutlines) throws Exception {
        MatrixUtils matrixUtils = new MatrixUtils(matrix);
        Paint paint = new Paint();
        if (strokeStyle.getBrush() != null) {
            // Brush value 0 copies only the color. Values 1 to 4 copy every setting of the created
            // paint, such as a shader. Other values keep the default color.
            switch (strokeStyle.getBrush().getValue()) {
                case 0:
                    paint.setColor(BrushRenderer.createPaint(strokeStyle.getBrush()).getColor());
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                    paint.set(BrushRenderer.createPaint(strokeStyle.getBrush()));
                    break;
                default:
                    break;
            }
        }
        paint.setStrokeWidth(strokeStyle.getScale());
        Paint.Cap cap;
        // A render hint of 1 or 2 decides the cap first, then a dash index of 1 or 2. Otherwise
        // ROUND is used only when the dash style is nonzero and the join is 2, and BUTT is used in
        // every other case.
        switch (strokeStyle.getRenderHint()) {
            case 1:
                cap = Paint.Cap.SQUARE;
                break;
            case 2:
                cap = Paint.Cap.ROUND;
                break;
            default:
                switch (strokeStyle.getDashIndex()) {
                    case 1:
                        cap = Paint.Cap.SQUARE;
                        break;
                    case 2:
                        cap = Paint.Cap.ROUND;
                        break;
                    default:
                        cap = (strokeStyle.getDashStyle() == 0 || strokeStyle.getJoin() != 2)
                                ? Paint.Cap.BUTT
                                : Paint.Cap.ROUND;
                        break;
                }
        }
        paint.setStrokeCap(cap);
        Paint.Join join;
        // Phases 0 and 3 give MITER, 1 gives BEVEL, and 2 and any other value give ROUND.
        switch (strokeStyle.getPhase()) {
            case 0:
                join = Paint.Join.MITER;
                break;
            case 1:
                join = Paint.Join.BEVEL;
                break;
            case 2:
                join = Paint.Join.ROUND;
                break;
            case 3:
                join = Paint.Join.MITER;
                break;
            default:
                join = Paint.Join.ROUND;
                break;
        }
        paint.setStrokeJoin(join);
        paint.setStrokeMiter(strokeStyle.getMiterLimit());
        paint.setStyle(Paint.Style.STROKE);
        float strokeWidth = strokeStyle.getScale();
        // Only the dashed branch uses this raised width; the solid branch reloads the width from
        // the style.
        if (asOutlines && strokeWidth == 0.0f) {
            strokeWidth = 1.0f;
        }
        int unitSolid;
        if (StrokePaints.hasDashArray(strokeStyle)) {
            float matrixScale = matrixUtils.getScale();
            // Under heavy reduction a unit width is enlarged so it stays visible. For example, a
            // scale of 0.05 gives 1.3333334 / 0.05 ≈ 26.67, about 1.33 device units. Otherwise
            // widths below 1 are raised to 1.
            if (matrixScale != 0.0f && matrixScale < 0.1f && strokeWidth == 1.0f) {
                strokeWidth = 1.3333334f / matrixScale;
            } else if (strokeWidth < 1.0f) {
                strokeWidth = 1.0f;
            }
            // Cloned so that the in-place scaling below leaves the style's own array unchanged.
            float[] dashes = strokeStyle.getActiveDashes().clone();
            // DashPathEffect needs an even number of intervals.
            if (MathUtil.isOdd(dashes.length)) {
                // The intervals are repeated once, so [2,1,3] becomes [2,1,3,2,1,3].
                float[] newArray = new float[(dashes.length * 2)];
                System.arraycopy(dashes, 0, newArray, 0, dashes.length);
                System.arraycopy(dashes, 0, newArray, dashes.length, dashes.length);
                dashes = newArray;
            }
            // Scales the copied intervals in place to the final width, before they are handed to
            // the path effect.
            StrokePaints.scaleDashArray(paint.getStrokeCap(), strokeWidth, dashes);
            // The dash phase is the style's width value, multiplied by the stroke width but at
            // least by 1.
            paint.setPathEffect(new DashPathEffect(dashes, Math.max(strokeWidth, 1.0f) * strokeStyle.getWidth()));
            paint.setStrokeWidth(strokeWidth);
        } else {
            strokeWidth = strokeStyle.getScale();
            // Applies only to width exactly 1 with a null or empty dash array. A single-entry
            // array gives 0 here.
            unitSolid = strokeStyle.getScale() == 1.0f
                    && (strokeStyle.getActiveDashes() == null
                            || strokeStyle.getActiveDashes().length == 0) ? 1 : 0;
            if (unitSolid != 0) {
                // Without a matrix, or when it only scales by 4/3 (optionally rotated by a quarter turn), a hairline is drawn.
                boolean hairline = true;
                // A null matrix leaves hairline true, which gives a hairline.
                Matrix matrix2 = matrixUtils.getMatrix();
                if (matrix2 != null) {
                    float[] values = new float[9];
                    // In Android's matrix layout, indexes 0 and 4 are the x and y scale, and
                    // indexes 1 and 3 are the two skew terms.
                    matrix2.getValues(values);
                    double scaleX = (double) values[0];
                    double scaleY = (double) values[4];
                    double rotY = (double) values[1];
                    double rotX = (double) values[3];
                    // True for a ±4/3 scale on both axes with no skew.
                    boolean isSimple = (MatrixUtils.approxEquals(scaleX, 1.3333333730697632) || MatrixUtils.approxEquals(scaleX, -1.3333333730697632)) && (MatrixUtils.approxEquals(scaleY, 1.3333333730697632) || MatrixUtils.approxEquals(scaleY, -1.3333333730697632)) && MatrixUtils.approxEquals(rotY, 0.0d) && MatrixUtils.approxEquals(rotX, 0.0d);
                    // Covers the quarter-turn case: both scales near 0 and both skews near ±4/3.
                    if (MatrixUtils.approxEquals(scaleX, 0.0d) && MatrixUtils.approxEquals(scaleY, 0.0d) && (MatrixUtils.approxEquals(rotY, 1.3333333730697632) || MatrixUtils.approxEquals(rotY, -1.3333333730697632)) && (MatrixUtils.approxEquals(rotX, 1.3333333730697632) || MatrixUtils.approxEquals(rotX, -1.3333333730697632))) {
                        hairline = true;
                    } else {
                        hairline = false;
                    }
                    if (isSimple || hairline) {
                        hairline = true;
                    } else {
                        hairline = false;
                    }
                }
                if (hairline) {
                    strokeWidth = 0.0f;
                    paint.setStrokeWidth(strokeWidth);
                    return paint;
                }
            }
            if (!StrokePaints.hasDashArray(strokeStyle)) {
                float deviceScale = matrixUtils.getScale();
                // A stroke thinner than one device unit becomes a hairline. For example, scale 0.5
                // and width 1.5 give 0.75, so the width becomes 0. A scale of 0 keeps the width.
                if (!(deviceScale == 0.0f || (deviceScale * strokeWidth) >= 1.0f)) {
                    strokeWidth = 0.0f;
                    paint.setStrokeWidth(strokeWidth);
                    return paint;
                }
            }
            paint.setStrokeWidth(strokeWidth);
        }
        return paint;
    }

    /**
     * Round and square caps extend each dash by half the width at each end. To offset this, dashes
     * (even indexes) lose 1 and gaps (odd indexes) gain 1 before all entries are multiplied by
     * max(scale, 1). For example, [3,2] with a round cap and width 2 becomes [4,6]. Dashes never
     * drop below 0.01 times the scale.
     */
    public static void scaleDashArray(Paint.Cap strokeCap, float scale, float[] array) {
        scale = Math.max(scale, 1.0f);
        boolean shiftDashes = strokeCap != Paint.Cap.BUTT;
        for (int i = 0; i < array.length; i++) {
            if (MathUtil.isOdd(i)) {
                array[i] = array[i] + (shiftDashes ? 1.0f : 0.0f);
                array[i] = array[i] * scale;
            } else {
                array[i] = array[i] - (shiftDashes ? 1.0f : 0.0f);
                array[i] = Math.max(array[i], 0.01f) * scale;
            }
        }
    }
}
