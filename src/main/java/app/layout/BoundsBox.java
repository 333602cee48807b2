/*
 * Holds four packed points (left, top, right, bottom) and a packed centre, and scales the points
 * about that centre. Each long carries an x read from its low 32 bits with Float.intBitsToFloat
 * and a y read by PointPacker.unpackY. The centre is set once in the constructor and is not
 * updated by scale.
 */
package app.layout;

import app.core.PointPacker;
import app.core.Rect2;

public final class BoundsBox
{
	private long left = 0;

	private long top = 0;

	private long right = 0;

	private long bottom = 0;

	private long center = 0;

	public BoundsBox(final long p1, final long p2, final long p3, final long p4)
	{
		left = p1;
		top = p2;
		right = p3;
		bottom = p4;
		// The centre is the midpoint of the left and right points only, so left (0,0) and right
		// (10,4) give (5,2); top and bottom play no part.
		center = PointPacker.packFloats(
			(Float.intBitsToFloat((int)left) + Float.intBitsToFloat((int)right))/2.0f, 
			(PointPacker.unpackY(left) + PointPacker.unpackY(right))/2.0f);
	}

	public final long getCenter()
	{
		return center;
	}

	public final void scale(final float num)
	{
		left = interpolate(left, num);
		top = interpolate(top , num);
		right = interpolate(right, num);
		bottom = interpolate(bottom, num);
	}

	public final long interpolate(final long p, final float num)
	{
		// Moves p toward the centre by the fraction num, each coordinate becoming p - (p - c) *
		// num. A num of 0 keeps p, 1 lands on the centre, and 0.5 turns x 10 with centre x 5 into
		// 7.5.
		return PointPacker.packFloats(
			Float.intBitsToFloat((int)p) - (Float.intBitsToFloat((int)p) - Float.intBitsToFloat((int)this.center))*num, 
			PointPacker.unpackY(p) - (PointPacker.unpackY(p) - PointPacker.unpackY(this.center))*num);
	}

	public final long[] toArray()
	{
		return new long[]
		{
			left, top, right, bottom
		};
	}

	public final long getBottom()
	{
		return bottom;
	}

	public final long getRight()
	{
		return right;
	}

	public final long getTop()
	{
		return top;
	}

	public final long getLeft()
	{
		return left;
	}

	public final Rect2 toRect()
	{
		// Each corner is made of midpoints: the first takes x from left and top and y from left
		// and bottom, the second takes x from bottom and right and y from top and right.
		return Rect2.fromCorners(
			(Float.intBitsToFloat((int)left) + Float.intBitsToFloat((int)top))/2.0f, 
			(PointPacker.unpackY(left) + PointPacker.unpackY(bottom))/2.0f,
			(Float.intBitsToFloat((int)bottom) + Float.intBitsToFloat((int)right))/2.0f, 
			(PointPacker.unpackY(top) + PointPacker.unpackY(right))/2.0f);
	}
}
