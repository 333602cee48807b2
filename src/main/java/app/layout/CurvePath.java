package app.layout;

import app.core.AffineTransform;
import app.core.BoundsEncoder;
import app.core.ListUtils;
import app.core.LongBits;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.UnitConverter2;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Represents a path as a List of points.
 */
public final class CurvePath
{
	/**
	 * Initializes a new instance of the CurvePath class.
	 * Create empty points collection.
	 */
	public CurvePath()
	{
		// Starts with no points; wrapIndex then throws ArithmeticException because the count is
		// zero.
		this(new long[0]);
	}

	/**
	 * Creates a path from the specified array of points and reverses their order.
	 */
	public CurvePath(long[] pts, byte marker)
	{
		this(pts);
		// Reversal is skipped when BoundsEncoder.isOrdered accepts the points, so the result is
		// not always reversed.
		reversePoints();
	}

	/**
	 * Creates a new path from the specified array of points.
	 */
	public CurvePath(long[] points)
	{
		// Null is rejected up front; each packed value is wrapped in its own new LongIntKey.
		if (points == null)
			throw new NullPointerException("points");

		this.points = new ArrayList<LongIntKey>(points.length);

		for (int i = 0; i < points.length; i++)
			appendPoint(new LongIntKey(points[i]));
	}

	/**
	 * Creates a new path from a rectangle.
	 */
	public CurvePath(Rect2 rect)
	{
		// Corners run left/top, right/top, right/bottom, left/bottom, in that order.
		this(new long[] { PointPacker.packFloats(rect.getLeft(), rect.getTop()), PointPacker.packFloats(rect.getRight(), rect.getTop()), PointPacker.packFloats(rect.getRight(), rect.getBottom()), PointPacker.packFloats(rect.getLeft(), rect.getBottom()) });
	}

	/**
	 * Creates a new path from a rectangle with the specified size located at the origin.
	 */
	public CurvePath(float width, float height)
	{
		this(new Rect2(0, 0, width, height));
	}

	/**
	 * Wraps the index around the number of points.
	 */
	public final int wrapIndex(int index)
	{
		// Both ends wrap: 5 with four points gives 1 and -1 gives 3, and an empty path
		// throws ArithmeticException.
		return ((index % points.size()) + points.size()) % points.size();
	}

	/**
	 * Gets a point at the specified index.
	 */
	public final LongIntKey getPoint(int index)
	{
		if (index < 0 || index >= points.size())
			throw new IllegalArgumentException("Parameter name: index");

		return points.get(index);
	}

	/**
	 * Gets the list of points rotated so that the starting point is at the specified index.
	 */
	public final ArrayList<LongIntKey> rotatedFrom(int newStartPosition)
	{
		// Rotate the points so that the point at the new start position comes first.
		ArrayList<LongIntKey> result = new ArrayList<LongIntKey>(points.size());
		for (int i = 0; i < points.size(); i++)
		{
			// With four points and start 2 the order is 2, 3, 0, 1; a negative start gives a
			// negative index, which getPoint rejects.
			int index = (newStartPosition + i) % points.size();
			ListUtils.addAndGetIndex(result, getPoint(index));
		}

		return result;
	}

	/**
	 * Removes a point at the specified index.
	 */
	public final void removePoint(int index)
	{
		if (index < 0 || index >= points.size())
			throw new IllegalArgumentException("Parameter name: index");

		points.remove(index);
	}

	/**
	 * Applies a matrix transform to the points of this path.
	 */
	public final void applyTransform(AffineTransform matrix)
	{
		if (matrix == null || matrix.isIdentity())
			return;

		// Points are changed in place, so any holder of the same LongIntKey sees the new
		// coordinates.
		for (LongIntKey point : points)
			point.setValue(matrix.transformPoint(point.getValue()));
	}

	/**
	 * Returns true if the specified point is contained within this shape.
	 */
	public final boolean containsPoint(long point)
	{
		long[] ref = toPackedLongs();
		// Fewer than three vertices cannot enclose an area, so the point is reported outside.
		if (ref.length < 3)
			return false;

		// Even-odd crossing test over the edges of the polygon.
		boolean oddNodes = false;

		// Starts from the last vertex so the first edge tested is the closing edge back to vertex
		// 0. x comes from the low 32 bits as float bits, y from PointPacker.unpackY.
		long full1 = ref[ref.length - 1];
		long packedData1 = PointPacker.packFloats(Float.intBitsToFloat((int)(full1 & 0xFFFFFFFF)), PointPacker.unpackY(full1));

		for (int i = 0; i < ref.length; i++)
		{
			long full2 = ref[i];
			long packedData2 = PointPacker.packFloats(Float.intBitsToFloat((int)(full2 & 0xFFFFFFFF)), PointPacker.unpackY(full2));

			long start, end;
			if (Float.intBitsToFloat((int)(packedData2 & 0xFFFFFFFF)) > Float.intBitsToFloat((int)(packedData1 & 0xFFFFFFFF)))
			{
				start = packedData1;
				end = packedData2;
			}
			else
			{
				start = packedData2;
				end = packedData1;
			}

			// The x test is half-open, so a vertex shared by two edges counts once. start is
			// always the end with the smaller x, so the product test is true when the point lies
			// below the edge.
			if (Float.intBitsToFloat((int)(packedData2 & 0xFFFFFFFF)) < Float.intBitsToFloat((int)(point & 0xFFFFFFFF)) == (Float.intBitsToFloat((int)(point & 0xFFFFFFFF)) <= Float.intBitsToFloat((int)(packedData1 & 0xFFFFFFFF))) && (PointPacker.unpackY(point) - PointPacker.unpackY(start)) * (Float.intBitsToFloat((int)(end & 0xFFFFFFFF)) - Float.intBitsToFloat((int)(start & 0xFFFFFFFF))) < (PointPacker.unpackY(end) - PointPacker.unpackY(start)) * (Float.intBitsToFloat((int)(point & 0xFFFFFFFF)) - Float.intBitsToFloat((int)(start & 0xFFFFFFFF))))
				oddNodes = !oddNodes;

			packedData1 = packedData2;
		}

		return oddNodes;
	}

	/**
	 * Returns the index of the point that was found or -1 if a point is not found.
	 */
	public final int indexOfPoint(LongIntKey point)
	{
		return points.indexOf(point);
	}

	public final void setPoint(int index, LongIntKey value)
	{
		if (index < 0 || index >= points.size())
			throw new IllegalArgumentException("Parameter name: index");

		points.set(index, value);
	}

	/**
	 * Adds the specified point to this path.
	 */
	public final void addPackedPoint(long point)
	{
		appendPoint(new LongIntKey(point));
	}

	public final void insertPoint(int index, LongIntKey point)
	{
		// Index must name an existing point; an index equal to the count is rejected, so use
		// appendPoint to add at the end.
		if (index < 0 || index >= points.size())
			throw new IllegalArgumentException("Parameter name: index");

		points.add(index, point);
	}

	/**
	 * Inserts the specified points into this path.
	 */
	public final void insertPoints(int index, ArrayList<LongIntKey> points)
	{
		// The argument shadows the field. There is no range check here: ArrayList.addAll accepts 0
		// through the count and throws IndexOutOfBoundsException otherwise.
		this.points.addAll(index, points);
	}

	/**
	 * Adds the specified point to this path.
	 */
	public final void appendPoint(LongIntKey point)
	{
		ListUtils.addAndGetIndex(points, point);
	}

	/**
	 * Reverses points of the current object.
	 */
	public final void reversePoints()
	{
		// Keep the order of points that are already ordered.
		long[] values = toPackedLongs();
		// An already ordered sequence is left as is, so two calls do not necessarily restore the
		// first order.
		if (BoundsEncoder.isOrdered(values))
			return;

		Collections.reverse(points);
	}

	public final int indexOfMaxY()
	{
		// Starts at the lowest float so any finite y replaces it; ties keep the earliest index,
		// and an empty path gives 0.
		float max = -3.402823466e+38f;
		int indexOfMax = 0;

		for (int i = 0; i < points.size(); i++)
		{
			float y = PointPacker.unpackY(getPoint(i).getValue());
			if (!(y <= max))
			{
				max = y;
				indexOfMax = i;
			}
		}

		return indexOfMax;
	}

	public final int indexOfMinY()
	{
		// Ties keep the earliest index; an empty path gives 0, which is then not a valid index.
		float min = Float.MAX_VALUE;
		int indexOfMin = 0;

		for (int i = 0; i < points.size(); i++)
		{
			float y = PointPacker.unpackY(getPoint(i).getValue());
			if (!(y >= min))
			{
				min = y;
				indexOfMin = i;
			}
		}

		return indexOfMin;
	}

	public final int indexOfMaxX()
	{
		float max = -3.402823466e+38f;
		int indexOfMax = 0;

		for (int i = 0; i < points.size(); i++)
		{
			float x = Float.intBitsToFloat((int)(getPoint(i).getValue() & 0xFFFFFFFF));
			if (!(x <= max))
			{
				max = x;
				indexOfMax = i;
			}
		}

		return indexOfMax;
	}

	public final int indexOfMinX()
	{
		float min = Float.MAX_VALUE;
		int indexOfMin = 0;
		float minY = Float.MAX_VALUE;

		for (int i = 0; i < points.size(); i++)
		{
			long pt = getPoint(i).getValue();
			float x = Float.intBitsToFloat((int)(pt & 0xFFFFFFFF));
			float y = PointPacker.unpackY(pt);

			// Compares by x first; ties are broken by the smaller y.
			if (!(x >= min) || (Float.intBitsToFloat((int)(pt & 0xFFFFFFFF)) == min && !(y >= minY)))
			{
				min = x;
				minY = y;
				indexOfMin = i;
			}
		}

		return indexOfMin;
	}

	/**
	 * Gets the number of points in the curve.
	 */
	public final int pointCount()
	{
		return points.size();
	}

	/**
	 * Returns a copy of this path.
	 */
	public final CurvePath copy()
	{
		// Only packed coordinates are copied; each point is a new LongIntKey, so kinds are not
		// taken from this path.
		return new CurvePath(toPackedLongs());
	}

	/**
	 * True if all points of this path have their flag set to 1.
	 */
	public final boolean allPointsFlagged()
	{
		// An empty path returns true.
		for (LongIntKey point : points)
			if (point.getKind() != 1)
				return false;

		return true;
	}

	/**
	 * Resets type information for all points of this path.
	 */
	public final void resetFlags()
	{
		for (LongIntKey point : points)
			point.setKind(0);
	}

	/**
	 * Returns an array of points rounded to the closest milli point.
	 */
	public final long[] toPackedRounded()
	{
		long[] result = new long[points.size()];

		for (int i = 0; i < points.size(); i++)
		{
			long pt = points.get(i).getValue();
			result[i] = LongBits.pack(UnitConverter2.toMilli(Float.intBitsToFloat((int)(pt & 0xFFFFFFFF))), UnitConverter2.toMilli(PointPacker.unpackY(pt)));
		}

		return result;
	}

	/**
	 * Returns a copy of the points as packed values.
	 */
	public final long[] toPackedLongs()
	{
		long[] result = new long[points.size()];

		for (int i = 0; i < points.size(); i++)
		{
			long pt = points.get(i).getValue();
			result[i] = PointPacker.packFloats(Float.intBitsToFloat((int)(pt & 0xFFFFFFFF)), PointPacker.unpackY(pt));
		}

		return result;
	}
	/**
	 * The points of this path.
	 */
	public ArrayList<LongIntKey> points;

 }
