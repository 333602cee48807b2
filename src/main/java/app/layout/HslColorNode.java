/*
 * Paint node that holds a color as hue, saturation and luminance and converts it to RGB when
 * evaluated. The hue lives in a TimeSpan whose minute count is divided by 360 before it reaches
 * HslColor, and equality compares the two doubles with a tolerance rather than exactly.
 */
package app.layout;

import app.core.Color2;
import app.core.DoubleHash;
import app.core.HslColor;
import app.core.MathUtil;
import app.core.ObjectUtils;

public final class HslColorNode extends Paint2
{
	public TimeSpan color = new TimeSpan();
	public double saturation;
	public double luminance;

	@Override
	public final Paint2 copy()
	{
		HslColorNode hslColorNode = new HslColorNode();
		hslColorNode.saturation = saturation;
		hslColorNode.luminance = luminance;
		// The TimeSpan reference is assigned, not cloned, so the copy and the original refer to
		// one hue object.
		hslColorNode.color = color;

		copyInto(hslColorNode);
		return hslColorNode;
	}

	@Override
	public final boolean equals(Object obj)
	{
		if (!super.equals(obj)) {
			return false;
		}
		HslColorNode hslColorNode = (HslColorNode) obj;
		return ObjectUtils.equalsSafe(hslColorNode.color, color) && MathUtil.nearlyEquals(hslColorNode.luminance, luminance) && MathUtil.nearlyEquals(hslColorNode.saturation, saturation);
	}

	@Override
	public final Color2 evaluate(TableLookup o)
	{
		// Example: a hue of 240 minutes gives 240 / 360 ≈ 0.667 as the first HslColor argument.
		return new HslColor(color.getMinutes() / 360.0, saturation, luminance).toRgb();
	}

	@Override
	public final int getType()
	{
		return 1;
	}

	@Override
	public final int hashCode()
	{
		return super.hashCode() ^ DoubleHash.hash(color.getMillis()) ^ DoubleHash.hash(luminance) ^ DoubleHash.hash(saturation);
	}



	public final TimeSpan getColor()
	{
		return color;
	}

	public final double getLuminance()
	{
		return luminance;
	}

	public final double getSaturation()
	{
		return saturation;
	}



	public final void setColor(TimeSpan color)
	{
		this.color = color;
	}

	public final void setLuminance(double value)
	{
		this.luminance = value;
	}

	public final void setSaturation(double value)
	{
		this.saturation = value;
	}
}
