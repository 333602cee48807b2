package app.layout;

/**
 * Stores two paints and a flip flag.
 */
public final class DualOperatorProperties extends TypedValue4 {
	@Override
	public final int getType() {
		return 9;
	}

	/**
	 * @return Whether the value is flipped.
	 */
	public final boolean isFlipped() {
		return this.flipped;
	}

	/**
	 * @return Secondary paint.
	 */
	public final Paint2 getSecondary() {
		return this.secondary;
	}

	/**
	 * @return Primary paint.
	 */
	public final Paint2 getPrimary() {
		return this.primary;
	}

	/**
	 * @param obj Object to compare to.
	 * @return Whether both objects are equal.
	 */
	@Override
	public final boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		// The cast relies on super.equals having returned false for objects of other types.
		DualOperatorProperties gl = (DualOperatorProperties)obj;

		return gl.flipped == this.flipped && app.core.ObjectUtils.equalsSafe(gl.primary, this.primary) && app.core.ObjectUtils.equalsSafe(gl.secondary, this.secondary);
	}

	/**
	 * @param fea The secondary paint to set.
	 */
	public final void setSecondary(Paint2 fea) {
		this.secondary = fea;
	}

	/**
	 * @param pr The primary paint to set.
	 */
	public final void setPrimary(Paint2 pr) {
		this.primary = pr;
	}

	/**
	 * Returns hash of the instance.
	 */
	@Override
	public final int hashCode() {
		// Uses the same fields as equals, so equal objects hash alike. A null paint adds nothing,
		// and swapping primary and secondary gives the same hash.
		int result = super.hashCode();

		if (this.primary != null) {
			result ^= this.primary.hashCode();
		}
		if (this.secondary != null) {
			result ^= this.secondary.hashCode();
		}
		result ^= app.core.DoubleHash.hashBoolean(this.flipped);

		return result;
	}

	/**
	 * @param flipped The flipped to set.
	 */
	public final void setFlipped(boolean flipped) {
		this.flipped = flipped;
	}

	/** Primary paint. */
	public Paint2 primary;
	/** Secondary paint. */
	public Paint2 secondary;
	/** Flip flag. */
	public boolean flipped;
}
