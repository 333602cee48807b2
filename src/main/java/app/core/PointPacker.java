package app.core;

import android.graphics.PointF;

/**
 * Helper class for point packing/unpacking operations
 */
public final class PointPacker
    {
    /**
     * Pack two float coordinates into single long variable
     * @param x X coordinate
     * @param y Y coordinate
     * @return packed point value
     */
    public static long packFloats(float x, float y)
        {
        int lo = Float.floatToRawIntBits(x);
        int hi = Float.floatToRawIntBits(y);
        // Masking lo keeps a negative bit pattern, such as that of -1.0f, from sign-extending over
        // the Y half.
        return (((long)(hi) & 0xFFFFFFFFL) << 32) | (lo & 0xFFFFFFFFL);
        }

    /**
     * Add two points
     *
     * @param leftValue  First point value
     * @param rightValue Second point value
     * @return  result packed value
     */
    public static long addPoints(long leftValue, long rightValue)
        {
        // Adds component by component, with float rounding applied to each sum.
        float sumX = Float.intBitsToFloat((int)(leftValue)) + Float.intBitsToFloat((int)(rightValue));
        float sumY = PointPacker.unpackY(leftValue) + FloatBits.unpackHighFloat(rightValue);
        return PointPacker.packFloats(sumX, sumY);
        }

    /**
     * Unpack point stored as long value
     *
     * @param point  Point packed as long
     * @return Point instance
     */
    public static PointF unpackPoint(long point)
        {
        return new PointF(Float.intBitsToFloat((int)point), PointPacker.unpackY(point));
        }

    /**
     * Unpack X coordinate (the low 32 bits) of point stored as long value
     *
     * @return X coordinate of packed point
     */
    public static float unpackLowFloat(long point)
        {
        return Float.intBitsToFloat((int)point);
        }

    /**
     * Unpack Y coordinate of point stored as long value
     *
     * @return Y coordinate of packed point
     */
    public static float unpackY(long point)
        {
        return Float.intBitsToFloat((int)(point >>> 32));
        }

    /**
     * Check for points equality
     *
     * @param pointA First point
     * @param pointB Second point
     * @return true if two points contains equal values
     */
    public static boolean equalPoints(long pointA, long pointB)
        {
        // Compares raw bits, so 0.0f and -0.0f differ, while NaNs with identical bits are equal.
        return pointA == pointB;
        }

    /**
     * Check for zero-point (0:0)
     * @param point Point to check
     * @return true if point is zero
     */
    public static boolean isZero(long point)
        {
        // True only when both halves are +0.0f; a -0.0f coordinate does not count as zero.
        return point == 0L;
        }
    }
