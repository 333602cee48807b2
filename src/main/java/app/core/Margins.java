/*
 * Holds four fractions and uses them to move a rectangle's edges by that share of its width or
 * height. expandRect applies all four signed values, and roundToRect and renderBytes use only the
 * positive parts to crop inward. shrinkRect uses only the negative parts to undo an expandRect. By
 * the code, bottom acts on the left edge, left on the right edge, top on the top edge and right on
 * the bottom edge.
 */
package app.core;

// Four fractional insets applied to rectangles.
public final class Margins
{
    public Margins(double bottom, double left, double top, double right)
    {
        this.bottom = bottom;
        this.left = left;
        this.top = top;
        this.right = right;
    }

    /**
     * True for null, or when all four values are exactly 0.
     */
    public static boolean isNullOrEmpty(Margins value)
    {
        return value == null || value.getBottom() == 0 && value.getLeft() == 0 && value.getTop() == 0 && value.getRight() == 0;
    }

    public final double getBottom()
    {
        return bottom;
    }

    public double bottom;

    public final double getLeft()
    {
        return left;
    }

    public double left;

    public final double getTop()
    {
        return top;
    }

    public double top;

    public final double getRight()
    {
        return right;
    }

    public double right;

    public final Rect2 shrinkRect(Rect2 inValue)
    {
        // Only negative parts count here. With bottom -0.25 and left 0, sclXRec = 1 / 1.25 = 0.8.
        // For margins with no positive values, this returns exactly the rectangle that expandRect
        // was given.
        double sclXRec = 1 / (1 - Math.min(0, bottom + left));
        double sclYRec = 1 / (1 - Math.min(0, top + right));
        return Rect2.fromCorners((float) (inValue.getLeft() + inValue.getWidth() * (-Math.min(0, bottom)) * sclXRec), (float) (inValue.getTop() + inValue.getHeight() * (-Math.min(0, top)) * sclYRec),
                (float) (inValue.getLeft() + inValue.getWidth() * (1 - (-Math.min(0, left)) * sclXRec)), (float) (inValue.getTop() + inValue.getHeight() * (1 - (-Math.min(0, right)) * sclYRec)));
    }

    @Override
    public final int hashCode()
    {
        return (DoubleUtil.hashDouble(bottom) >> 1) ^ (DoubleUtil.hashDouble(left) << 3) ^ (DoubleUtil.hashDouble(top) << 1) ^ (DoubleUtil.hashDouble(right) >> 3);
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (ObjectUtils.sameRef(null, obj))
            return false;
        if (ObjectUtils.sameRef(this, obj))
            return true;
        // Requires the exact class, and compares values with approxEquals rather than ==.
        if (!obj.getClass().equals(Margins.class))
            return false;
        Margins that = (Margins) obj;
        return MathUtil.approxEquals(bottom, that.bottom) && MathUtil.approxEquals(left, that.left) &&
                MathUtil.approxEquals(top, that.top) && MathUtil.approxEquals(right, that.right);
    }

    public final Rect2 expandRect(Rect2 inValue)
    {
        // Negative values push edges outward: bottom -0.25 on width 100 moves the left edge 25
        // units to the left.
        double dLeft = inValue.getLeft() + inValue.getWidth() * bottom;
        double dRight = inValue.getLeft() + inValue.getWidth() * (1 - left);
        double dTop = inValue.getTop() + inValue.getHeight() * top;
        double dBottom = inValue.getTop() + inValue.getHeight() * (1 - right);
        return Rect2.fromCorners((float) dLeft, (float) dTop, (float) dRight, (float) dBottom);
    }

    public final Rectangle roundToRect(Rectangle outValue)
    {
        // A 100 by 50 rectangle at the origin with bottom 0.1 and left 0.2 gives x from 10 to 80;
        // every edge is rounded to a whole pixel.
        double dLeft = outValue.getLeft() + outValue.getWidth() * Math.max(0, bottom);
        double dRight = outValue.getLeft() + outValue.getWidth() * (1 - Math.max(0, left));
        double dTop = outValue.getTop() + outValue.getHeight() * Math.max(0, top);
        double dBottom = outValue.getTop() + outValue.getHeight() * (1 - Math.max(0, right));
        return Rectangle.ofCorners(MathUtil.roundToInt(dLeft), MathUtil.roundToInt(dTop), MathUtil.roundToInt(dRight), MathUtil.roundToInt(dBottom));
    }

    public final boolean hasAnyPositive()
    {
        return bottom > 0 || left > 0 || top > 0 || right > 0;
    }

    public final BitmapImage renderBytes(byte[] inValue) throws Exception
    {
        BitmapImage bitmap = new BitmapImage(inValue);
        try
        {
            // Crops the decoded image to the rounded rectangle from the positive insets; the
            // decoded bitmap is closed even if cropping throws.
            return bitmap.cropRect(roundToRect(new Rectangle(0, 0, bitmap.getWidth3(), bitmap.getHeight3())));
        }
        finally
        {
            bitmap.close();
        }
    }
}
