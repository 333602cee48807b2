/*
 * Builds the affine matrices that carry points from a drawing shape's own box (getSizeWidth by
 * getSizeHeight) into a target size. They fold in the shape's offsets, a line-weight shrink,
 * rotation, flip codes and a TransformState's scales, extra angle and matrix. The constructor does
 * all the work once and stores two results: baseMatrix, from per-axis scales and exact angles, and
 * flippedMatrix, from origin-based scales and an angle snapped to a right angle. Points travel
 * packed as two floats in a long, x in the low 32 bits and y in the high. Instance methods pick a
 * matrix, optionally shift points by flipOffset first, and derive clip matrices.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.BoundsEncoder;
import app.core.ComponentLocator;
import app.core.FloatBits;
import app.core.MathUtil;
import app.core.MathUtils;
import app.core.PointPacker;
import app.core.Rect2;

public final class ShapeLayout4 {
        public DrawingShape shape;
        /**
         * Only stored and returned through setTransform/getTransform; the constructor leaves it
         * null.
         */
        public AffineTransform transform;
        /**
         * The state's matrix, applied last when the constructor works out where the shape's centre
         * lands for offset.
         */
        public AffineTransform forward;
        /**
         * State scales after packPoint, which swaps them when the shape's span weight snaps to 90
         * or 270 degrees.
         */
        public float scaleX;
        public float scaleY;
        /**
         * Holds state.getOpacity(), used as an angle: baseMatrix applies it as a separate step
         * after the span weight, and flippedMatrix applies it summed with the span weight.
         */
        public float rotation;
        public AffineTransform baseMatrix;
        public AffineTransform flippedMatrix;
        /**
         * Packed target size; a zero size passed in is replaced by the shape's aspect ratio.
         */
        public long size = 0L;
        /**
         * The size, reduced by the shape bounds' width and/or height when legacy flags and
         * properties 1984/1985 apply.
         */
        public long origin = 0L;
        /**
         * Packed difference between where the shape centre lands through forward and where
         * baseMatrix puts it.
         */
        public long offset = 0L;
        /**
         * Packed shape box size, or bounds divided by computeScale when an inset is set;
         * adjustPointForInsets reads it.
         */
        public long padding = 0L;
        /**
         * Packed state-scaled size: scaleX times size x, and scaleY times size y.
         */
        public long bounds = 0L;
        /**
         * flipMode 0 means no shift, 1 shifts x and 2 shifts y by flipOffset in adjustPoint; they
         * are set only when an inset is nonzero.
         */
        public float flipOffset;
        public int flipMode;
        /**
         * Taken from the shape's row and column counts; if either is nonzero, the constructor
         * switches to one uniform scale.
         */
        public int leftInset;
        public int topInset;

        public ShapeLayout4(DrawingShape shape, long size, TransformState state) {
            this.shape = shape;
            this.size = FloatBits.isZero(size) ? shape.getAspectRatio() : size;
            this.forward = state.getMatrix();
            long packedPoint = packPoint(shape, state.getScaleX(), state
                    .getScaleY());
            this.scaleX = Float.intBitsToFloat((int) packedPoint);
            this.scaleY = FloatBits.unpackHighFloat(packedPoint);
            this.rotation = state.getOpacity();
            this.flipMode = 0;
            this.flipOffset = 0.0F;
            this.baseMatrix = null;
            this.leftInset = shape.getRowCount();
            this.topInset = shape.getColumnCount();
            long tempSize = this.size;
            // This shrinks origin, not size. For example, size 200 by 100, bounds width 20 and a
            // nonzero property 1984 give origin 180 by 100.
            if (shape.hasLegacyFlags()) {
                Rect2 bounds = ShapeBoundsConverter.readShapeBounds(shape);
                float widthOffset = 0.0F;
                float heightOffset = 0.0F;
                if ((shape.getRawValue(1984) != null) && (((Integer) shape
                        .getRawValue(1984)).intValue() != 0))
                    widthOffset = bounds.getWidth();
                if ((shape.getRawValue(1985) != null) && (((Integer) shape
                        .getRawValue(1985)).intValue() != 0))
                    heightOffset = bounds.getHeight();
                if ((widthOffset != 0.0F) || (heightOffset != 0.0F)) {
                    tempSize = FloatBits.packFloats(
                            Float.intBitsToFloat((int) tempSize) - widthOffset,
                            FloatBits.unpackHighFloat(tempSize) - heightOffset);
                }
            }
            this.origin = tempSize;
            // getPaddingBottom and getPaddingTop are used below only as negative translations
            // before centring.
            int rotationAngle = shape.getPaddingBottom();
            int flipAngle = shape.getPaddingTop();
            int sizeWidth = shape.getSizeWidth();
            int sizeHeight = shape.getSizeHeight();
            float centerX = 0.5F * sizeWidth;
            float centerY = 0.5F * sizeHeight;
            // Per-axis ratio of target size to shape box: size 200 by 100 on a 100 by 100 box
            // gives 2 and 1.
            float scaleFactorX = Float.intBitsToFloat((int) this.size) / sizeWidth;
            float scaleFactorY = FloatBits.unpackHighFloat(this.size) / sizeHeight;
            float rotation = (float) shape.getSpanWeight();
            float originScaleX = Float.intBitsToFloat((int) this.origin) / sizeWidth;
            float originScaleY = FloatBits.unpackHighFloat(this.origin) / sizeHeight;
            // With an inset, the larger ratio is cut to the smaller one and the surplus becomes
            // flipOffset in shape units. Ratios 2 and 1 on width 100 give flipMode 1, flipOffset
            // (2/1 - 1) * 100 = 100 and centreX 50 + 50 = 100. Equal ratios take the else branch
            // with flipOffset 0. The origin scales are overwritten as well, so the legacy shrink
            // of origin has no effect in this case.
            if ((this.leftInset != 0) || (this.topInset != 0)) {
                if (scaleFactorX > scaleFactorY) {
                    this.flipMode = 1;
                    this.flipOffset = ((scaleFactorX / scaleFactorY - 1.0F)
                            * sizeWidth);
                    centerX += 0.5F * this.flipOffset;
                } else {
                    this.flipMode = 2;
                    this.flipOffset = ((scaleFactorY / scaleFactorX - 1.0F)
                            * sizeHeight);
                    centerY += 0.5F * this.flipOffset;
                }
                scaleFactorX = Math.min(scaleFactorX, scaleFactorY);
                originScaleX = scaleFactorX;
                originScaleY = scaleFactorX;
                scaleFactorY = scaleFactorX;
            }
            // Moves the box so its centre sits at 0,0; the scale, rotation and flips below then
            // pivot about the centre, and the later translate by the scaled centre moves it back.
            this.baseMatrix = new AffineTransform();
            this.baseMatrix.translateWith(-rotationAngle, -flipAngle, 1);
            this.baseMatrix.translateWith(-centerX, -centerY, 1);
            // A visible line shrinks the box by line weight over target size, rounded to two
            // digits, on each axis flagged by property 1984 or 1985. Weight 10 on width 200 gives
            // 0.05, so x scales by 0.95.
            if ((shape.isLineVisible()) && (shape.getLineFormat() != null)) {
                double totalWidth = shape.getLineFormat().getWeight2();
                float insetWidth = 0.0F;
                if ((shape.getRawValue(1984) != null) && (((Integer) shape
                        .getRawValue(1984)).intValue() != 0)) {
                    double insetRatio = totalWidth;
                    insetRatio /= Float.intBitsToFloat((int) this.size);
                    insetWidth = (float) MathUtils.roundToDigits(insetRatio,
                            2);
                }
                float insetHeight = 0.0F;
                if ((shape.getRawValue(1985) != null) && (((Integer) shape
                        .getRawValue(1985)).intValue() != 0)) {
                    double insetRatio = totalWidth;
                    insetRatio /= FloatBits.unpackHighFloat(this.size);
                    insetHeight = (float) MathUtils.roundToDigits(insetRatio,
                            2);
                }
                if ((insetWidth != 0.0F) || (insetHeight != 0.0F)) {
                    this.baseMatrix.scaleWith(1.0F - insetWidth,
                            1.0F - insetHeight, 1);
                }
            }
            // State scales multiply both scale sets; the two matrices then differ in the scales
            // used, the angle, the inherited flips and the final shifts.
            float sX = this.scaleX;
            float sY = this.scaleY;
            float scaledX = scaleFactorX * sX;
            float scaledY = scaleFactorY * sY;
            originScaleX *= sX;
            originScaleY *= sY;

            // Copied before any scale, so the two matrices share only the translations and the
            // line shrink.
            this.flippedMatrix = this.baseMatrix.copy();
            this.baseMatrix.scaleWith(scaledX, scaledY, 1);
            this.flippedMatrix.scaleWith(originScaleX, originScaleY, 1);
            this.baseMatrix.rotateWith(rotation, 1);
            // The flipped variant turns by the combined angle snapped to a right angle; for
            // example, 30 + 50 = 80 becomes 90.
            this.flippedMatrix.rotateWith(
                    snapToRightAngle(rotation + this.rotation), 1);
            // The shape's own flip code (0 to 3) goes into both matrices; any other value throws.
            applyFlip(shape.getCharCount(), this.baseMatrix);
            applyFlip(shape.getCharCount(),
                    this.flippedMatrix);
            // Only baseMatrix gets the state angle as a separate step and the flips of the parent
            // chain. The walk starts at the parent, so the shape's own code is not applied twice.
            this.baseMatrix.rotateWith(this.rotation, 1);
            applyInheritedFlip(
                    ComponentLocator.asType(shape
                            .getParent(), DrawingElement.class), this.baseMatrix);
            this.baseMatrix.translateWith(scaledX * centerX, scaledY
                    * centerY, 1);
            this.flippedMatrix.translateWith(originScaleX * centerX,
                    originScaleY * centerY, 1);
            // flippedMatrix is pushed right or down by the amount the bounds reach below 0, when
            // the matching property is nonzero; bounds x of -15 gives a shift of 15.
            Rect2 bounds = ShapeBoundsConverter.readShapeBounds(this.shape);
            float xFlip = 0.0F;
            float yFlip = 0.0F;
            if ((shape.getRawValue(1984) != null)
                    && (((Integer) shape.getRawValue(1984)).intValue() != 0)
                    && (bounds.getX() < 0.0F))
                xFlip = -bounds.getX();
            if ((shape.getRawValue(1985) != null)
                    && (((Integer) shape.getRawValue(1985)).intValue() != 0)
                    && (bounds.getY() < 0.0F))
                yFlip = -bounds.getY();
            this.flippedMatrix.translateWith(xFlip, yFlip, 1);
            // Runs the same centre through two paths. One scales by the plain ratios (no state
            // scale), adds left/top for nested shapes and applies forward; the other is
            // baseMatrix. Their difference is stored as offset.
            long[] points = { PointPacker.packFloats(centerX, centerY) };
            AffineTransform transform = new AffineTransform();
            transform.translateWith(-rotationAngle, -flipAngle, 1);
            transform.scaleWith(scaleFactorX, scaleFactorY, 1);
            if (!shape.isTopLevel())
                transform.translateWith((float) shape.getLeft(), (float) shape.getTop2(), 1);
            transform.concatenate(this.forward, 1);
            transform.transformArray(points);
            long[] innerPoint = { PointPacker.packFloats(centerX, centerY) };
            this.baseMatrix.transformArray(innerPoint);
            this.offset = PointPacker.packFloats(Float
                    .intBitsToFloat((int) points[0])
                    - Float.intBitsToFloat((int) innerPoint[0]),
                    PointPacker.unpackY(points[0])
                            - PointPacker.unpackY(innerPoint[0]));
            this.bounds = FloatBits.packFloats(this.scaleX
                    * Float.intBitsToFloat((int) this.size), this.scaleY
                    * FloatBits.unpackHighFloat(this.size));
            // Without insets, padding is the shape box itself. With insets, it is bounds divided
            // by computeScale, which replaces zero components with 1, so the divisor is never
            // zero.
            float scaleX = shape.getSizeWidth();
            float scaleY = shape.getSizeHeight();
            boolean hasInsets = (this.leftInset != 0) || (this.topInset != 0);
            if (hasInsets) {
                long computedScale = computeScale();
                scaleX = Float.intBitsToFloat((int) this.bounds)
                        / Float.intBitsToFloat((int) computedScale);
                scaleY = FloatBits.unpackHighFloat(this.bounds)
                        / PointPacker.unpackY(computedScale);
            }
            this.padding = FloatBits.packFloats(scaleX, scaleY);
        }

        /**
         * Swaps x and y when the element's span weight snaps to a quarter turn: 90 gives (y, x),
         * while 180 keeps (x, y).
         */
        public static long packPoint(DrawingElement element, float x, float y) {
            return isQuarterTurn((float) element.getSpanWeight()) ? FloatBits
                    .packFloats(y, x) : FloatBits.packFloats(x, y);
        }

        /**
         * Builds the base matrix without state scales or angle: centre, scale by size over box,
         * rotate by span weight, apply the element's own flip, move back, and add left/top for
         * elements that are not top level. A zero size becomes the aspect ratio. With flip set,
         * the y ratio scales x and the x ratio scales y.
         */
        public static AffineTransform buildMatrix(DrawingElement element,
                long size, boolean flip) {
            int rotationAngle = element.getPaddingBottom();
            int flipAngle = element.getPaddingTop();
            int sizeWidth = element.getSizeWidth();
            int sizeHeight = element.getSizeHeight();
            float centerX = 0.5F * sizeWidth;
            float centerY = 0.5F * sizeHeight;
            float scaleX;
            float scaleY;
            if (FloatBits.isZero(size)) {
                size = element.getAspectRatio();
            }
            scaleX = Float.intBitsToFloat((int) size) / sizeWidth;
            scaleY = FloatBits.unpackHighFloat(size) / sizeHeight;
            if (flip) {
                scaleX = FloatBits.unpackHighFloat(size) / sizeHeight;
                scaleY = Float.intBitsToFloat((int) size) / sizeWidth;
            }
            AffineTransform matrix = new AffineTransform();
            matrix.translateWith(-rotationAngle, -flipAngle, 1);
            matrix.translateWith(-centerX, -centerY, 1);
            matrix.scaleWith(scaleX, scaleY, 1);
            matrix.rotateWith((float) element.getSpanWeight(), 1);
            applyFlip(element.getCharCount(), matrix);
            matrix.translateWith(centerX * scaleX, centerY * scaleY, 1);
            if (!element.isTopLevel())
                matrix.translateWith((float) element.getLeft(), (float) element.getTop2(), 1);
            return matrix;
        }

        /**
         * Uses getWidth/getHeight rather than the box size, adds the state angle to the span
         * weight, takes scales from packPoint, and takes flips from the whole chain, including the
         * element itself.
         */
        public static AffineTransform buildShapeMatrix(DrawingElement element,
                TransformState state) {
            int rotationAngle = element.getPaddingBottom();
            int flipAngle = element.getPaddingTop();
            float sizeWidth = (float) element.getWidth();
            float sizeHeight = (float) element.getHeight();
            float centerX = sizeWidth * 0.5F;
            float centerY = sizeHeight * 0.5F;
            AffineTransform matrix = new AffineTransform();
            matrix.translateWith(-rotationAngle, -flipAngle, 1);
            matrix.translateWith(-centerX, -centerY, 1);
            float rotation = (float) element.getSpanWeight()
                    + state.getOpacity();
            long scaledPoint = packPoint(element, state.getScaleX(), state
                    .getScaleY());
            float scaleX = Float.intBitsToFloat((int) scaledPoint);
            float scaleY = FloatBits.unpackHighFloat(scaledPoint);
            matrix.scaleWith(scaleX, scaleY, 1);
            matrix.rotateWith(rotation, 1);
            applyInheritedFlip(element, matrix);
            // A quarter turn swaps the centre's axes unless the element keeps its own frame
            boolean swap = (Math.abs(rotation % 180.0F) == 90.0F)
                    && (!element.isKindZero())
                    && (!(element.getParent() instanceof GroupShape))
                    && (element.getLayoutKind() != 3);
            if (swap) {
                float temp = centerX;
                centerX = centerY;
                centerY = temp;
            }
            matrix.translateWith(centerX * scaleX, centerY * scaleY, 1);
            return matrix;
        }

        /**
         * Flip codes: 1 mirrors x, 2 mirrors y and 3 mirrors both.
         */
        public static void applyFlip(int angle, AffineTransform matrix) {
            switch (angle) {
            case 0:
                break;
            case 1:
                matrix.scaleWith(-1.0F, 1.0F, 1);
                break;
            case 2:
                matrix.scaleWith(1.0F, -1.0F, 1);
                break;
            case 3:
                matrix.scaleWith(-1.0F, -1.0F, 1);
                break;
            default:
                throw new IllegalStateException("Unknown flip orientation.");
            }
        }

        /**
         * Combines flip codes by XOR from the element up through its parents, so two mirrors
         * cancel: codes 1 and 1 give 0, and codes 1 and 2 give 3. The walk stops when
         * ComponentLocator.asType yields null.
         */
        public static void applyInheritedFlip(DrawingElement element,
                AffineTransform matrix) {
            int flip = 0;
            for (DrawingElement e = element; e != null; e = ComponentLocator
                    .asType(e.getParent(),
                            DrawingElement.class))
                flip ^= e.getCharCount();
            applyFlip(flip, matrix);
        }

        /**
         * Rounds to the nearest multiple of 90 after normalising. For 130, adding 45 gives 175,
         * integer division by 90 gives 1, so the result is 90; 44 gives 89 and so 0. The result is
         * normalised again.
         */
        public static float snapToRightAngle(float angle) {
            double normalized = MathUtil.normalizeAngle(angle);
            return MathUtil.normalizeAngle((int) (normalized + 45.0D) / 90 * 90.0F);
        }

        /**
         * True when the snapped angle is an odd multiple of 90, such as 90 or 270.
         */
        public static boolean isQuarterTurn(float angle) {
            return (int) snapToRightAngle(angle) / 90 % 2 != 0;
        }

        public final void setTransform(AffineTransform transform) {
            this.transform = transform;
        }

        public final AffineTransform getTransform() {
            return this.transform;
        }

        public final long getOffset() {
            return this.offset;
        }

        public final long getPadding() {
            return this.padding;
        }

        public final AffineTransform selectMatrix(boolean flipped) {
            return flipped ? this.flippedMatrix : this.baseMatrix;
        }

        /**
         * Transforms the four corners of the shape box through baseMatrix, with flipOffset shifts
         * chosen by DrawFlagFactory from the row/column counts, and takes their bounds. The matrix
         * then scales, may rotate, and translates to that position.
         */
        public final AffineTransform buildClipMatrix(long size, boolean extended) {
            long translatePoint = 0L;
            long translatePoint2 = PointPacker.packFloats(this.shape
                    .getSizeWidth(), 0.0F);
            long translatePoint3 = PointPacker.packFloats(this.shape
                    .getSizeWidth(), this.shape.getSizeHeight());
            long translatePoint4 = PointPacker.packFloats(0.0F, this.shape
                    .getSizeHeight());
            long[] points = new long[4];
            points[0] = translatePoint;
            points[1] = translatePoint2;
            points[2] = translatePoint3;
            points[3] = translatePoint4;
            transformPoints(points, DrawFlagFactory.buildFlagsFromLongs(points,
                    this.shape.getRowCount(), this.shape.getColumnCount()));
            Rect2 rect = BoundsEncoder.getBounds(points);
            float width;
            float top = rect.getY();
            float left = rect.getX();
            float right = rect.getWidth();
            float bottom = rect.getHeight();
            // For isFlipped2 shapes, the extent comes from the target-size rectangle run through
            // the shape's transformBounds instead of the corners.
            if (this.shape.isFlipped2()) {
                Rect2 localRect = new Rect2(0.0F, 0.0F, Float
                        .intBitsToFloat((int) this.size),
                        FloatBits.unpackHighFloat(this.size));
                localRect = this.shape.transformBounds(localRect);
                right = localRect.getWidth();
                bottom = localRect.getHeight();
            }
            width = right / (int) size;
            float height = bottom / (int) (size >>> 32);
            // extended sets both ratios to the larger one: 1.5 and 2 both become 2.
            if (extended) {
                if (width > height)
                    height = width;
                else {
                    width = height;
                }
            }
            AffineTransform matrix = new AffineTransform();
            matrix.scaleWith(width, height, 0);
            double opacity = this.rotation + this.shape.getSpanWeight();
            // A rotated isFlipped2 shape is placed at its first transformed corner instead of the
            // bounds' top-left.
            if ((this.shape.isFlipped2()) && (opacity != 0.0D)) {
                left = Float.intBitsToFloat((int) points[0]);
                top = PointPacker.unpackY(points[0]);
                matrix.rotateWith((float) opacity, 1);
            }
            matrix.translateWith(left, top, 1);
            return matrix;
        }

        /**
         * flipMode 1 shifts x when the result reports width exceeded; any other mode shifts y when
         * height is exceeded. With flipOffset 100, (150, 20) flagged for width becomes (250, 20).
         */
        public final long adjustPoint(long point, ComparisonResult result) {
            float x = Float.intBitsToFloat((int) point);
            float y = PointPacker.unpackY(point);
            if (this.flipMode == 1) {
                if (result.isWidthExceeds())
                    x += this.flipOffset;
            } else if (result.isHeightExceeds()) y += this.flipOffset;
            return PointPacker.packFloats(x, y);
        }

        /**
         * Shifts by the padding's excess over the shape box, but only when an inset is set:
         * padding width 120 on box width 100 adds 20 to x for width-flagged points.
         */
        public final long adjustPointForInsets(long point, ComparisonResult result) {
            float x = Float.intBitsToFloat((int) point);
            float y = PointPacker.unpackY(point);
            long padding = this.padding;
            if ((this.leftInset != 0) || (this.topInset != 0)) {
                if (result.isWidthExceeds())
                    x += Float.intBitsToFloat((int) padding)
                            - this.shape.getSizeWidth();
                if (result.isHeightExceeds())
                    y += FloatBits.unpackHighFloat(padding)
                            - this.shape.getSizeHeight();
            }
            return PointPacker.packFloats(x, y);
        }

        /**
         * The shift is applied to the untransformed point, before the chosen matrix.
         */
        public final long transformPoint(long point, ComparisonResult result,
                boolean flipped) {
            if (hasFlip())
                point = adjustPoint(point, result);
            return selectMatrix(flipped).transformPoint(point);
        }

        /**
         * When flipMode is set, results needs at least as many entries as points. The array is
         * changed in place and always goes through baseMatrix.
         */
        public final void transformPoints(long[] points, ComparisonResult[] results) {
            if (hasFlip()) {
                for (int i = 0; i < points.length; i++)
                    points[i] = adjustPoint(points[i], results[i]);
            }
            selectMatrix(false).transformArray(points);
        }

        public final boolean hasFlip() {
            return this.flipMode != 0;
        }

    /**
     * Repeats the constructor's scale without the line shrink: the uniform minimum when a row or
     * column count is set, times the state scales. A zero component becomes 1 so callers can
     * divide by it. Ratios 2 and 1 with insets give 1 and 1; times scales 0.5 and 0, that becomes
     * (0.5, 1).
     */
    public final long computeScale() {
        DrawingShape shape = this.shape;
        long size = this.size;
        float scaleX = this.scaleX;
        float scaleY = this.scaleY;
        int sizeWidth = shape.getSizeWidth();
        int sizeHeight = shape.getSizeHeight();
        float scaleFactorX = Float.intBitsToFloat((int) size) / sizeWidth;
        float scaleFactorY = FloatBits.unpackHighFloat(size) / sizeHeight;
        if ((shape.getRowCount() != 0) || (shape.getColumnCount() != 0)) {
            float minScale = Math.min(scaleFactorX, scaleFactorY);
            scaleFactorX = minScale;
            scaleFactorY = minScale;
        }
        float sX = scaleFactorX * scaleX;
        float sY = scaleFactorY * scaleY;
        if (sX == 0.0F)
            sX = 1.0F;
        if (sY == 0.0F)
            sY = 1.0F;
        return PointPacker.packFloats(sX, sY);
    }
}
