/*
 * Box defined by its top-left x and y, width and height, along with an orientation flip code, a
 * TimeSpan whose minutes give the rotation, a hidden flag and an optional anchor. Points pass in
 * and out as longs built by PointPacker, with x stored as float bits in the low 32 bits. scale and
 * buildTransform both work about the box centre. copyInto and sameAs cover every field except
 * anchor.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.MathUtil;
import app.core.PointPacker;
import app.core.Rect2;

public class PositionedBox
{
    public boolean hidden;
    public static PositionedBox factory = new Rectangle();
    public double height;
    /**
     * When copyInto is used, the copy shares this object by reference.
     */
    public TimeSpan matrix;
    /**
     * A packed point. Zero means unset, and getAnchorPoint then uses the middle of the box
     * instead.
     */
    public long anchor;
    public int orientation;
    public double width;
    public double x;
    public double y;

    public PositionedBox()
    {
        anchor = 0L;
        orientation = 0;
        matrix = new TimeSpan();
    }

    public final int getOrientation()
    {
        return orientation;
    }

    public final double getWidth()
    {
        return width;
    }

    public void translate(float dx, float dy)
    {
        x += dx;
        y += dy;
    }

    public final void setOrientation(int orientation)
    {
        this.orientation = orientation;
    }

    public final void setWidth(double width)
    {
        this.width = width;
    }

    public PositionedBox copy()
    {
        PositionedBox copy = new PositionedBox();
        copyInto(copy);
        return copy;
    }

    public final TimeSpan getMatrix()
    {
        return matrix;
    }

    /**
     * Maps the top-left corner through a scale about the centre and then scales the size, so the
     * centre stays fixed. For example, x 0, width 10 and scaleX 2 give centre 5, new x 5 + (0 - 5)
     * * 2 = -5 and width 20, so the centre is still 5.
     */
    public void scale(double scaleX, double scaleY)
    {
        AffineTransform mat = new AffineTransform();
        long center = getCenterPoint();
        // The packed centre keeps x as float bits in its low 32 bits, which is why the long is
        // cast to int and read with intBitsToFloat.
        mat.translateWith(-Float.intBitsToFloat((int)center), -PointPacker.unpackY(center), 1);
        mat.scaleWith((float)scaleX, (float)scaleY, 1);
        mat.translateWith(Float.intBitsToFloat((int)center), PointPacker.unpackY(center), 1);
        long newPos = mat.transformPoint(getPosition());
        setPosition(newPos);
        width *= scaleX;
        height *= scaleY;
    }

    public final long getCenterPoint()
    {
        // The centre is packed as floats, so precision beyond float is lost.
        return PointPacker.packFloats((float)(x + width / 2.0), (float)(y + height / 2.0));
    }

    public final void setY(double y)
    {
        this.y = y;
    }

    public final void setX(double x)
    {
        this.x = x;
    }

    public final double getX()
    {
        return x;
    }

    /** Moves the box's origin to (x, y). */
    public final void setOffset(double x, double y)
    {
        this.setX(x);
        this.setY(y);
    }

    /**
     * The anchor is not copied, and the matrix object is shared rather than duplicated.
     */
    public final void copyInto(PositionedBox target)
    {
        target.orientation = orientation;
        target.height = height;
        target.matrix = matrix;
        target.hidden = hidden;
        target.width = width;
        target.x = x;
        target.y = y;
    }

    public final void setMatrix(TimeSpan matrix)
    {
        this.matrix = matrix;
    }

    public final boolean sameAs(PositionedBox other)
    {
        // The anchor is left out of the comparison, and the matrix is compared only by its
        // millisecond value.
        return other.orientation == orientation
            && other.hidden == hidden
            && MathUtil.approxEquals(other.height, height)
            && MathUtil.approxEquals(other.matrix.getMillis(), matrix.getMillis())
            && MathUtil.approxEquals(other.width, width)
            && MathUtil.approxEquals(other.x, x)
            && MathUtil.approxEquals(other.y, y);
    }

    public final double getY()
    {
        return y;
    }

    public final void setHeight(double height)
    {
        this.height = height;
    }

    public final Rect2 getRect()
    {
        return new Rect2((float)x, (float)y, (float)width, (float)height);
    }

    public final long getAnchorPoint()
    {
        // without an explicit anchor, the middle of the box is used
        if (PointPacker.isZero(anchor)) {
            // The result is relative to the box, not absolute: a box 10 wide and 4 high gives (5,
            // 2).
            return PointPacker.packFloats((float)(width / 2.0), (float)(height / 2.0));
        }
        return anchor;
    }

    public final long getPosition()
    {
        return PointPacker.packFloats((float)x, (float)y);
    }

    public final double getHeight()
    {
        return height;
    }

    public final AffineTransform buildTransform()
    {
        AffineTransform mat = new AffineTransform();
        long center = getCenterPoint();
        mat.translateWith(-Float.intBitsToFloat((int)center), -PointPacker.unpackY(center), 1);

        // orientation 1 flips horizontally, 2 vertically, 3 both
        float scaleX = orientation == 1 || orientation == 3 ? -1.0F : 1.0F;
        float scaleY = orientation == 2 || orientation == 3 ? -1.0F : 1.0F;
        mat.scaleWith(scaleX, scaleY, 1);
        // The rotation comes from the matrix's minutes. It is added after the flip and before the
        // move back from the centre.
        mat.rotateWith((float)matrix.getMinutes(), 1);
        mat.translateWith(Float.intBitsToFloat((int)center), PointPacker.unpackY(center), 1);
        return mat;
    }

    public final void setAnchor(long anchor)
    {
        this.anchor = anchor;
    }

    public final void setPosition(long position)
    {
        // Inverse of getPosition. Values pass through float, so any extra precision is dropped.
        x = Float.intBitsToFloat((int)position);
        y = PointPacker.unpackY(position);
    }

    /**
     * A plain box reports no extra scale. These methods are not final, so subclasses can override
     * them.
     */
    public float getScaleX() { return 1.0F; }
    public float getScaleY() { return 1.0F; }
}
