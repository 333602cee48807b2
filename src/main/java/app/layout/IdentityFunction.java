/*
 * Maps every double to itself, unchanged, as a DoubleMapper.
 */
package app.layout;

public final class IdentityFunction implements DoubleMapper {
	@Override
	public final double apply(double v) { return v; }
}
