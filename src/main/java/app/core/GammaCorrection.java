/*
 * Converts between linear light in the range 0 to 1 and 8-bit sRGB codes using the sRGB transfer
 * curve. Values outside the range are clamped: 0.0 gives 0, 1.0 gives 255, and codes above 255 map
 * back to 1.0.
 */
package app.core;

public final class GammaCorrection
{
	public static int linearToSrgb(double value)
	{
		value = (value < 0.0) ? 0.0 :
			((value <= 0.0031308) ? 12.92 * value :
				(value < 1.0) ? (1.055 * Math.pow(value, 0.4166666666666667) - 0.055) : 1.0); // sRGB

		value = value * 255;

		return MathUtil.roundToInt(value);
	}

	public static double srgbToLinear(int value)
	{
		var result = value / 255.0;

		return (result < 0.0) ? 0.0 :
			   (result <= 0.04045) ? (result / 12.92) :
			   (result <= 1.0) ? (Math.pow((result + 0.055) / 1.055, 2.4)) :
			   1.0; // sRGB
	}
}
