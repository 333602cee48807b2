/*
 * Fixes the type code reported by this TypedValue4 at 2.
 */
package app.layout;

public final class KindTwo extends TypedValue4 {

	@Override
	public final int getType() {
		return 2;
	}

}
