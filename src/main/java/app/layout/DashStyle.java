/*
 * Holds a single dash-style index and writes it to a stroke: indices 0 to 4 are passed through as
 * preset dash styles, while 5 to 10 set one of the static dash arrays. Equality and hashing depend
 * only on the index, and copy makes a new instance carrying that index.
 */
package app.layout;

import app.core.ArgChecks;
import app.core.StrokeStyle;

/**
 * Pen dash style.
 */
public final class DashStyle extends ShapeElement2 {
	/**
	 * Each array alternates dash and gap lengths, e.g. {4, 3} is a dash of 4 followed by a gap of
	 * 3; write passes these shared arrays themselves to the stroke.
	 */
	public static float[] DASH_DOT = new float[] { 4, 3, 1, 3 };
	public static float[] DASH = new float[] { 4, 3 };
	public static float[] DOT = new float[] { 1, 3 };
	public static float[] DASH_DOT_DOT = new float[] { 8, 3, 1, 3, 1, 3 };

	public static float[] LONG_DASH_DOT = new float[] { 8, 3, 1, 3 };
	public static float[] LONG_DASH = new float[] { 8, 3 };

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int value)
	{
		index = value;
	}

	/**
	 * Writes the specified value to the target pen.
	 */
	@Override
	public void write(StrokeStyle target) {
		// setIndex accepts any value, so an index outside 0 to 10 only fails here, with
		// IllegalArgumentException.
		switch (index) {
			case 0:
				target.setDashStyle(0);
				return;
			case 1:
				target.setDashStyle(1);
				return;
			case 2:
				target.setDashStyle(2);
				return;
			case 3:
				target.setDashStyle(3);
				return;
			case 4:
				target.setDashStyle(4);
				return;
			case 5:
				target.setActiveDashes(DOT);
				return;
			case 6:
				target.setActiveDashes(DASH);
				return;
			case 7:
				target.setActiveDashes(LONG_DASH);
				return;
			case 8:
				target.setActiveDashes(DASH_DOT);
				return;
			case 9:
				target.setActiveDashes(LONG_DASH_DOT);
				return;
			case 10:
				target.setActiveDashes(DASH_DOT_DOT);
				return;
			default:
				throw new IllegalArgumentException();
		}
	}

	/**
	 * Compares this value with the specified value for equality.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		// The hash is derived from the index, so two instances with different indices already fail
		// this check before the index comparison.
		if (!ArgChecks.haveSameClassAndHash(this, obj)) return false;
		DashStyle other = (DashStyle)obj;
		return other.index == index;
	}

	/**
	 * Gets the hash code for this object.
	 */
	@Override
	public int hashCode() {
		// Flipping the low bit keeps the hash distinct per index, e.g. index 5 hashes to 4 and
		// index 4 to 5.
		return (index ^ 1);
	}

	/**
	 * Gets the number of elements for the element type.
	 */
	@Override
	public int getLength() {
		return 1;
	}

	public DashStyle() {}

	@Override
	public ShapeElement2 copy() {
		DashStyle cloned = new DashStyle();
		cloned.index = index;
		return cloned;
	}

	public int index = 0;
}
