/*
 * A mutable integer pair with value equality, a shallow clone-based copy and isEnabled always
 * false.
 */
package app.layout;

public final class PairValue implements Duplicable, Cloneable {

	public int x;
	public int y;

	public PairValue(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public final Duplicable copy() {
		return (PairValue) shallowCopy();
	}

	public final int getY() {
		return y;
	}

	@Override
	public final boolean equals(Object obj) {
		// Only an object of exactly this class can be equal, so subclasses never compare equal.
		if (obj != null) {
			Class type = obj.getClass();

			if (PairValue.class == type) {
				PairValue other = (PairValue) obj;
				if (x == other.x && y == other.y) {
					return true;
				}
			}

		}

		return false;
	}

	public final int getX() {
		return x;
	}

	public final Object shallowCopy() {
		try {
			return this.clone();
		} catch (CloneNotSupportedException exc) {
			throw new IllegalStateException(exc);
		}
	}

	public final void setY(int value) {
		y = value;
	}

	@Override
	public final int hashCode() {
		// XOR of the two values, so (3, 5) and (5, 3) both hash to 6 while still being unequal.
		return x ^ y;
	}

	public final void setX(int value) {
		x = value;
	}

	@Override
	public final boolean isEnabled() {
		return false;
	}
}
