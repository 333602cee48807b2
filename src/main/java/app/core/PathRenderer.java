/*
 * Draws a PathNode onto an Android Canvas along a given path. The fill from the node's style is
 * drawn first, then the stroke from its shape. Fills whose brush value is 4 and whose brush bounds
 * are under 10 in either dimension are drawn through rescaled copies of the brush and path.
 * Strokes under a slightly skewed matrix are drawn with a compensated width and an identity paint
 * matrix. The canvas matrix is restored after both steps.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import java.io.Closeable;

public final class PathRenderer implements Closeable {
    /**
     * Ratio 96/72, about 1.333, used to convert the stroke scale against the canvas scale.
     */
    public final float pointScale;

    public PathRenderer() {
        this.pointScale = 96.0F / 72.0F;
    }

    public final void drawGraphic(Canvas canvas, PathNode graphic, RecordingPath path, boolean hires) throws Exception {

        if (graphic.getStyle() != null) {
            // Kept because the small-brush branch replaces the canvas matrix; it is restored below
            // for both branches.
            Matrix origMatrix = canvas.getMatrix();

            GraphicsObject brush = graphic.getStyle();

            Paint paint;
            if (brush.getValue() == 4) {
                // The copy is transformed in the small-brush branch, so the caller's path stays
                // unchanged.
                Path path1 = new Path(path);

                Rect2 bounds = BoundsReader.readBounds((Graphic) brush);

                boolean isSmall = bounds.getWidth() < 10.0F || bounds.getHeight() < 10.0F;

                if (!isSmall) {
                    paint = BrushRenderer.createPaint(brush);
                } else {
                    // Small brushes are rendered at a larger scale to avoid precision loss.
                    float scale = Math.max(bounds.getWidth(), bounds.getHeight()) / 100.0F;
                    // Example: bounds 5 × 8 give scale 0.08; the canvas shrinks by 0.08 while
                    // brush and path grow by 12.5, so the larger side becomes 100 units and the
                    // drawn size is unchanged.
                    Matrix transform = new Matrix(origMatrix);
                    transform.preScale(scale, scale);
                    canvas.setMatrix(transform);
                    // A copy is rescaled so the original brush keeps its geometry.
                    Graphic newBrush = (Graphic) brush.copy();

                    float inverseScale = 1.0F / scale;
                    AffineTransform graphicsState = new AffineTransform();
                    graphicsState.applyScale(inverseScale, inverseScale);
                    newBrush.getParent().applyMatrix(graphicsState);

                    // The handle is a packed long whose low 32 bits hold the x float; both x and y
                    // are multiplied by the inverse scale.
                    long l = newBrush.getHandle();
                    newBrush.setHandle(PointPacker.packFloats(
                            Float.intBitsToFloat((int) l) * inverseScale,
                            PointPacker.unpackY(l) * inverseScale));

                    Matrix matrix = new Matrix();
                    matrix.setScale(inverseScale, inverseScale);

                    path1.transform(matrix);
                    paint = BrushRenderer.createPaint(newBrush);
                }

                canvas.drawPath(path1, paint);
            } else {
                paint = BrushRenderer.createPaint(brush);
                canvas.drawPath(path, paint);
            }

            canvas.setMatrix(origMatrix);
        }

        if (graphic.getShape() != null) {
            canvas.save();

            MatrixUtils matrixInfo = new MatrixUtils(canvas.getMatrix());
            // Only skews strictly between 0 and 0.02 take the compensated path; zero or larger
            // skews use the plain stroke below.
            if (matrixInfo.skew() > 0.0F && matrixInfo.skew() < 0.02F) {
                StrokeStyle strokeStyle = graphic.getShape().deepCopy();
                // Example: a matrix scale of 2 gives 1.333 / 2 ≈ 0.667, so the path is enlarged
                // 1.5 times, the canvas scales by 0.667, and the stroke width is multiplied by
                // 1.5.
                float scaleX = pointScale / matrixInfo.scaleX();
                float scaleY = pointScale / matrixInfo.scaleY();
                float scale = Math.min(1.0F / scaleX, 1.0F / scaleY);

                float widthMultiplier = strokeStyle.getScale() * scale;

                float finalWidth = Math.max(Math.abs(widthMultiplier), 0.0F);

                Matrix matrix = new Matrix();
                matrix.setScale(1.0F / scaleX, 1.0F / scaleY);

                Path path2 = new Path(path);
                path2.transform(matrix);

                strokeStyle.setScale(finalWidth);
                // The paint gets an identity matrix and hires false, because the width was already
                // adjusted for the canvas scale.
                Paint paint = StrokePaints.createStrokePaint(strokeStyle, new Matrix(), false);
                canvas.save();
                canvas.scale(scaleX, scaleY);
                canvas.drawPath(path2, paint);
                canvas.restore();
            } else {
                // Otherwise the paint is built from the current canvas matrix and the caller's
                // hires flag.
                Paint paint = StrokePaints.createStrokePaint(graphic.getShape(), canvas.getMatrix(), hires);
                canvas.drawPath(path, paint);
            }

            canvas.restore();
        }
    }

    @Override
    public final void close() {
    }
}
