package app.layout;

import app.core.MathUtil;
import app.core.UnitConverter2;

/**
 * A size in points rounded to twentieths, together with an optional kind and extent.
 */
public final class TwipsValue
{
	/// <summary>
	/// Rounds the specified points value to the nearest twentieth of a point.
	/// </summary>
	/// <param name="points">Value in points</param>
	/// <returns>Rounded value in points</returns>
	public static double toPoints(double points)
	{
		// Example: 12.34 points is 246.8 twentieths, which rounds to 247 and gives 12.35 points.
		return MathUtil.round(UnitConverter2.toTwentieths(points)) / 20.0;
	}

	/// <summary>
	/// Creates a twips value from the specified size.
	/// </summary>
	public TwipsValue( Dimensions2 size)
	{
		points = toPoints(size.getPoints());
		major = size.getKind();
		minor = size.getExtent();
		// Values built from a size keep its kind and extent and are not fixed.
		isFixed = false;
	}

	/// <summary>
	/// Constructor for fixed twips value.
	/// </summary>
	/// <param name="points">The value of this twips value in points.</param>
	public TwipsValue(double points)
	{
		this.points = toPoints(points);
		major = 0;
		minor = 0;
		// Fixed values always have major and minor equal to 0.
		isFixed = true;
	}

	/// <summary>
	/// Gets the major value of this Twips value.
	/// </summary>
	public final int getMajor()
	{
		return major;
	}

	/// <summary>
	/// Gets the minor value of this Twips value.
	/// </summary>
	public final int getMinor()
	{
		return minor;
	}

	/// <summary>
	/// Gets the size stored in points.
	/// </summary>
	public final double getPoints()
	{
		return points;
	}

	/// <summary>
	/// Returns true if this Twips value is a fixed value and has no major/minor part.
	/// </summary>
	public final boolean isFixed()
	{
		return isFixed;
	}

	public double points;
	public int major;
	public int minor;
	public boolean isFixed;

}
