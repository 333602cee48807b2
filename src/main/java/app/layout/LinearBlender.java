/*
 * Combines two values and a weight by returning x plus y minus alpha.
 */
package app.layout;

public final class LinearBlender implements DoubleTriFunction {
	@Override
	public double apply(final double x, final double y, final double alpha) {
		return x+y-alpha;
	}
}
