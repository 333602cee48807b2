/*
 * Fixes the type code reported by this Prototype at 0.
 */
package app.layout;

public final class KindZero extends Prototype {

	@Override
	public final int getType() {
		return 0;
	}

}
