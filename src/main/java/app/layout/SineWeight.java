/*
 * Returns weight times height over the hypotenuse; for example, weight 10, width 3 and height 4
 * give 8.
 */
package app.layout;

public final class SineWeight implements DoubleTriFunction
{
	@Override
	public final double apply(double weight, double width, double height)
	{
		return weight * Math.sin(Math.atan2(height, width));
	}
}
