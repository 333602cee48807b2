/*
 * Positioned box that keeps a second, separately stored frame (x3, y3, width2, height2) alongside
 * its inherited geometry. captureBase copies the current box into that frame. translate and scale
 * then move the frame with the inherited box, and the scale getters compare the current size with
 * the stored one. copy duplicates both the inherited state and the stored frame.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.MathUtil;
import app.core.PointPacker;

public class Rectangle extends PositionedBox
{
    public final long getCenter()
    {
        // Uses the stored width and height when nonzero and the live ones otherwise, always offset
        // from the stored origin. For example x3 10, width2 0 and a live width of 40 give a center
        // x of 30. The two floats are packed into one long.
        double width2;
        if (this.width2 != 0.0)
        {
            width2 = this.width2;
        }
        else
        {
            width2 = this.getWidth();
        }
        double height2;
        if (this.height2 != 0.0)
        {
            height2 = this.height2;
        }
        else
        {
            height2 = this.getHeight();
        }
        return PointPacker.packFloats((float)(this.x3 + width2 / 2.0), (float)(this.y3 + height2 / 2.0));
    }

    public final double getY2() {
        return this.y3;
    }

    public final double getX2() {
        return this.x3;
    }

    public final double getHeight2() {
        return this.height2;
    }

    public final double getWidth2()
    {
        return this.width2;
    }

    public final void captureBase()
    {
        this.width2 = this.getWidth();
        this.height2 = this.getHeight();
        this.x3 = this.getX();
        this.y3 = this.getY();
    }

    public final void setY2(final double y3)
    {
        this.y3 = y3;
    }

    public final void setX2(final double x3)
    {
        this.x3 = x3;
    }

    public final void setHeight2(final double height2)
    {
        this.height2 = height2;
    }

    public final void setWidth2(final double width2)
    {
        this.width2 = width2;
    }

    @Override
    public final void translate(final float dx, final float dy)
    {
        super.translate(dx, dy);
        this.x3 += dx;
        this.y3 += dy;
    }

    @Override
    public final float getScaleX()
    {
        // Ratio of current height to stored height, or 1 when either is zero; a height of 50 over
        // height2 25 gives 2.
        if (MathUtil.isZero(this.getHeight()) || MathUtil.isZero(this.height2))
        {
            return 1;
        }
        return (float)(this.getHeight() / this.height2);
    }

    @Override
    public final float getScaleY()
    {
        // Ratio of current width to stored width, or 1 when either is zero.
        if (MathUtil.isZero(this.getWidth()) || MathUtil.isZero(this.width2))
        {
            return 1;
        }
        return (float)(this.getWidth() / this.width2);
    }

    @Override
    public final PositionedBox copy()
    {
        // Builds a new Rectangle, copies the inherited state through copyInto, then copies the
        // four stored fields.
        final Rectangle rectangle = new Rectangle();
        super.copyInto(rectangle);
        rectangle.height2 = this.height2;
        rectangle.width2 = this.width2;
        rectangle.x3 = this.x3;
        rectangle.y3 = this.y3;
        return rectangle;
    }

    // scales the stored base origin around the current center point
    @Override
    public final void scale(final double sx, final double sy)
    {
        super.scale(sx, sy);
        // The stored origin is scaled about the packed center point with a translate, scale,
        // translate matrix; the low 32 bits of the long hold x. For sx 2, a center x of 50 and x3
        // 30, x3 becomes 50 + (30 - 50) * 2 = 10.
        final AffineTransform affineMatrix = new AffineTransform();
        final long centerPoint = this.getCenterPoint();
        affineMatrix.translateWith(-Float.intBitsToFloat((int)centerPoint), -PointPacker.unpackY(centerPoint), 1);
        affineMatrix.scaleWith((float)sx, (float)sy, 1);
        affineMatrix.translateWith(Float.intBitsToFloat((int)centerPoint), PointPacker.unpackY(centerPoint), 1);
        final long transformPoint = affineMatrix.transformPoint(PointPacker.packFloats((float)this.x3, (float)this.y3));
        final double x3 = Float.intBitsToFloat((int)transformPoint);
        final double y3 = PointPacker.unpackY(transformPoint);
        this.x3 = x3;
        this.y3 = y3;
        // Stored width and height are scaled directly, since only the origin depends on the
        // center.
        this.width2 *= sx;
        this.height2 *= sy;
    }

    public double y3;

    public double x3;

    public double height2;

    public double width2;
}
