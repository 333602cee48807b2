/*
 * Computes a shape's clip rectangle in one of two ways. If usesRenderedBounds is true, the shape's
 * content is rendered, capped, moved back by the state's translation and intersected with the
 * rotated base rectangle. If it is false, the base rectangle is widened by border or line insets
 * and then rotated by applyTransform. Both paths produce four points packed into longs, with x as
 * float bits in the low 32 bits and y read by PointPacker.unpackY. The axis-aligned box around
 * those points is the result. The four public fields act only as scratch minima and maxima inside
 * computeClipRect.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.BoundsEncoder;
import app.core.ComponentLocator;
import app.core.ContentRenderer;
import app.core.FloatBits;
import app.core.GraphicsState6;
import app.core.LineEndRenderer;
import app.core.MathUtil;
import app.core.PointPacker;
import app.core.Rect2;

public final class BoundsCalculator2
{
    public float minX;
    public float maxX;
    public float minY;
    public float maxY;

    /**
     * Returns the base rectangle for computing the bounds.
     *
     * @param ls the node representing the shape
     * @return the base rectangle, placed at (0, 0).
     */
    public static Rect2 getBaseRect(Geometry ls)
    {
        long packed;
        float width;
        float height;

        // When the offset is zero, the size comes from the shape's bounds in its parent. Otherwise
        // the node encodes it itself. Both give width and height packed into one long.
        if (FloatBits.isZero(ls.getOffset()))
        {
            packed = ls.getShape().getBoundsInParent().getSizeBits();
        }
        else
        {
            packed = ls.computeEncodedBounds();
        }

        // Casting to int keeps the low 32 bits, which hold the width's float bits. The high half
        // holds the height.
        width = Float.intBitsToFloat((int) packed);
        height = FloatBits.unpackHighFloat(packed);

        return new Rect2(0f, 0f, width, height);
    }

    /**
     * Returns a clip rectangle for the shape this node represents after taking borders into
     * consideration.
     *
     * @param ls    the node representing the shape
     * @param state current graphics state
     * @return the clip rectangle.
     */
    public static Rect2 computeClipRect(Geometry ls, GraphicsState6 state) throws Exception
    {
        BoundsCalculator2 br = new BoundsCalculator2();
        long[] corners;

        boolean useRendered = usesRenderedBounds(ls.getShape());
        if (useRendered)
        {
            Rect2 rect = new ContentRenderer().renderContent(state);
            // Each side is capped at 1584 on its own, and the origin is kept. For example, 2000 by
            // 300 becomes 1584 by 300.
            boolean tooLarge = (rect.getWidth() > 1584f) || (rect.getHeight() > 1584f);
            if (tooLarge)
            {
                float w = rect.getWidth() > 1584f ? 1584f : rect.getWidth();
                float h = rect.getHeight() > 1584f ? 1584f : rect.getHeight();
                rect = new Rect2(rect.getX(), rect.getY(), w, h);
            }
            if (state.getTransform() != null)
            {
                // Only the translate parts of the state transform are used, negated, so scale and
                // rotation are ignored. For example, a state translated by (10, 20) moves a
                // rectangle at (110, 70) to (100, 50).
                AffineTransform matrix = new AffineTransform(1f, 0f, 0f, 1f, -state.getTransform().getTranslateX(), -state.getTransform().getTranslateY());
                rect = matrix.transformBounds(rect);
            }

            // An empty array means there are no base corners. When the transform is skipped, the
            // rendered rectangle is used without being clipped by the shape.
            long[] baseCorners = new long[0];

            boolean skipTransform = (ls.getShape() instanceof DrawingShape) && ((DrawingShape) ls.getShape()).isTransformSkipped();
            if (!skipTransform)
            {
                Rect2 baseRect = getBaseRect(ls);
                baseCorners = BoundsEncoder.toCorners(baseRect);
                applyTransform(ls, baseCorners);
            }

            if (baseCorners.length != 0)
            {
                // An empty rendered result falls back to the unrotated base rectangle at the
                // origin. Otherwise the rendered box is cut down to the bounding box of the
                // rotated base corners.
                if (Rect2.areEqual(rect, Rect2.EMPTY))
                {
                    rect = getBaseRect(ls);
                }
                else
                {
                    Rect2 cornerBounds = BoundsEncoder.boundsOf(baseCorners);
                    rect = BoundsEncoder.intersect(rect, cornerBounds);
                }
            }
            corners = BoundsEncoder.toCorners(rect);
        }
        else
        {
            Rect2 baseRect = getBaseRect(ls);
            DrawingShape sShape = (DrawingShape) ls.getShape();
            boolean hasTextBox = sShape.hasTextBox();
            boolean hasLine = sShape.isLineVisible();
            float rightInset = 0f;
            float topInset;
            float bottomInset;
            float leftInset;

            // With a text box and no visible line, each side takes its own border width. Each side
            // is zeroed by its own node flag: top by isHidden, bottom by isRotated, left by
            // isGrouped, right by isLocked. rightInset keeps its starting 0 when its border does
            // not apply.
            if (!hasLine && hasTextBox)
            {
                BorderCollection borders = sShape.getTextBody().getWrapper();
                BorderSpec2 topBorder = borders.getTop();
                BorderSpec2 leftBorder = borders.getLeft();
                BorderSpec2 rightBorder = borders.getRight();
                BorderSpec2 bottomBorder = borders.getBottom();

                if (topBorder.isVisible() && !ls.isHidden())
                {
                    topInset = topBorder.getWidth();
                }
                else
                {
                    topInset = 0f;
                }
                if (bottomBorder.isVisible() && !ls.isRotated())
                {
                    bottomInset = bottomBorder.getWidth();
                }
                else
                {
                    bottomInset = 0f;
                }
                if (leftBorder.isVisible() && !ls.isGrouped())
                {
                    leftInset = leftBorder.getWidth();
                }
                else
                {
                    leftInset = 0f;
                }
                if (rightBorder.isVisible() && !ls.isLocked())
                {
                    rightInset = rightBorder.getWidth();
                }
            }
            else
            {
                if (sShape.isLineVisible())
                {
                    boolean hasSpecialProcessing = sShape.getDocument().getViewSettings().compatibilityFlags.isSet();

                    // The line weight counts unless the shape's state is 2 and the compatibility
                    // flag is set together.
                    if (sShape.getState() != 2 || !hasSpecialProcessing)
                    {
                        rightInset = (float) sShape.getLineFormat().getWeight2();
                    }
                }
                else
                {
                    // a degenerate rectangle (only one side zero) gets a minimal outline
                    if (MathUtil.isZero(baseRect.getWidth()) ^ MathUtil.isZero(baseRect.getHeight()))
                    {
                        rightInset = 0.75f;
                    }
                }
                // A text box keeps the full width, and otherwise half is used on each side. The
                // same inset then goes on all four sides. For example, weight 2 without a text box
                // gives 1. A 100 by 50 base then spans (-1, -1) to (101, 51).
                rightInset *= hasTextBox ? 1.0f : 0.5f;
                bottomInset = rightInset;
                topInset = bottomInset;
                leftInset = topInset;
            }
            float left = baseRect.getLeft() - leftInset;
            float top = baseRect.getTop() - topInset;
            float right = baseRect.getRight() + rightInset;
            float bottom = baseRect.getBottom() + bottomInset;

            // The corners run top-left, top-right, bottom-right, bottom-left. applyTransform reads
            // indexes 0 and 2 as opposite corners to find the centre.
            corners = new long[]{
                    PointPacker.packFloats(left, top), PointPacker.packFloats(right, top),
                    PointPacker.packFloats(right, bottom), PointPacker.packFloats(left, bottom)
                    };
        }

        // Only the inset path is rotated here. The rendered path already rotated its base corners
        // before intersecting.
        if (!usesRenderedBounds(ls.getShape()))
        {
            applyTransform(ls, corners);
        }

        // The extremes are seeded from corner 0, so the loop's first pass changes nothing. Because
        // min never exceeds max, a value below the minimum cannot also be above the maximum, so
        // the else branches miss nothing.
        br.minX = Float.intBitsToFloat((int) corners[0]);
        br.minY = PointPacker.unpackY(corners[0]);

        br.maxX = br.minX;
        br.maxY = br.minY;

        for (int i = 0; i < 4; ++i)
        {
            long point = corners[i];
            if (Float.intBitsToFloat((int) point) < br.minX)
            {
                br.minX = Float.intBitsToFloat((int) point);
            }
            else
            {
                if (Float.intBitsToFloat((int) point) > br.maxX)
                {
                    br.maxX = Float.intBitsToFloat((int) point);
                }
            }
            if (PointPacker.unpackY(point) < br.minY)
            {
                br.minY = PointPacker.unpackY(point);
            }
            else
            {
                if (PointPacker.unpackY(point) > br.maxY)
                {
                    br.maxY = PointPacker.unpackY(point);
                }
            }
        }

        // For example, rotated x values of -5, 95, 105 and 5 give minX -5 and width 110.
        return new Rect2(br.minX, br.minY, br.maxX - br.minX, br.maxY - br.minY);
    }

    /**
     * Applies the shape's rotation to the given packed points in place.
     */
    public static void applyTransform(Geometry ls, long[] points)
    {
        AffineTransform matrix = new AffineTransform();
        // The rotation angle is the shape's sumChildWeights value. A value of 0 leaves the
        // identity matrix, so the points are not changed on the non-empty-kind path.
        double rotateAngle = ls.getShape().sumChildWeights();

        long tt = points[0];
        long bb = points[2];

        // Empty-kind shapes get a full shape matrix. It is built from a translation to point 0,
        // unit scales, and the angle minus the span weight. Other shapes only rotate about the
        // midpoint of points 0 and 2.
        if (ls.getShape().isEmptyKind())
        {
            TransformState transformState = new TransformState(new AffineTransform(1f, 0f, 0f, 1f, Float.intBitsToFloat((int) tt), PointPacker.unpackY(tt)), 1.0f, 1.0f, (float) (rotateAngle - ls.getShape().getSpanWeight()));
            matrix = ShapeLayout4.buildShapeMatrix(ls.getShape(), transformState);
        }
        else
        {
            if (rotateAngle != 0.0)
            {
                // rotate around the centre of the first and third point
                matrix.rotateAroundPoint((float) rotateAngle, PointPacker.packFloats(Float.intBitsToFloat((int) tt) + (Float.intBitsToFloat((int) bb) - Float.intBitsToFloat((int) tt)) * 0.5f, PointPacker.unpackY(tt) + (PointPacker.unpackY(bb) - PointPacker.unpackY(tt)) * 0.5f));
            }
        }
        // The points are rewritten in place, and the array must hold at least three entries.
        matrix.transformArray(points);
    }

    public static boolean usesRenderedBounds(DrawingElement shape)
    {
        // Rendered bounds are used for state -1, block arrows and connectors. They are also used
        // when a DrawingShape has an extended outline, effects, or a visible line whose stroke has
        // an end type, or when the shape has a border. The result is false only if none of these
        // hold.
        if ((shape.getState() == -1) || shape.isBlockArrowKind() || shape.isConnectorKind())
        {
            return true;
        }
        else
        {
            boolean hasSpecialBorder;
            DrawingShape sShape = ComponentLocator.find(shape, DrawingShape.class);
            if (sShape != null)
            {
                hasSpecialBorder = sShape.hasExtendedOutline() || sShape.hasEffects() || (sShape.isLineVisible() && LineEndRenderer.hasEndType(sShape.getLineFormat().buildStroke()));
            }
            else
            {
                hasSpecialBorder = false;
            }

            if (!hasSpecialBorder && !shape.hasBorder())
            {
                return false;
            }
            else
            {
                return true;
            }
        }
    }
}
