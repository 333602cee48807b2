/*
 * Holds a top and left coordinate pair. Equality first requires ArgChecks.haveSameClassAndHash,
 * then compares both coordinates with MathUtil.areEqual.
 */
package app.layout;

import app.core.DoubleHash;
import app.core.MathUtil;
import app.core.ArgChecks;

public final class Bounds3
{
	public double top;
	public double left;

	public final double getTop() {
		return this.top;
	}

	public final double getLeft() {
		return this.left;
	}

	public final void setTop(final double top) {
		this.top = top;
	}

	public final void setLeft(final double left) {
		this.left = left;
	}

	@Override
	public final boolean equals(final Object o) {
		if (o == this) {
			return true;
		}
		if (!ArgChecks.haveSameClassAndHash(this, o)) {
			return false;
		}
		final Bounds3 bounds3 = (Bounds3)o;
		return MathUtil.areEqual(bounds3.left, this.left) && MathUtil.areEqual(bounds3.top, this.top);
	}

	@Override
	public final int hashCode() {
		final int seed = 0;
		// The zero seed leaves the XOR unchanged. Because XOR is symmetric, swapping left and top
		// gives the same hash.
		return DoubleHash.hash(this.left) ^ seed ^ DoubleHash.hash(this.top);
	}
}
