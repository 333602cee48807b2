/*
 * A paint defined by three fractional colour components. It turns them into an RGB colour by
 * scaling each by 255, and it supports copying, tolerance-based equality and hashing.
 */
package app.layout;

import app.core.Color2;
import app.core.DoubleHash;
import app.core.MathUtil;

public final class ScrgbColorNode extends Paint2 {

	public double blue;
	public double green;
	public double red;

	@Override
	public final Paint2 copy() {
		ScrgbColorNode rgb = new ScrgbColorNode();
		rgb.red = red;
		rgb.green = green;
		rgb.blue = blue;
		// copyInto carries over the base paint state after the components are set.
		copyInto(rgb);
		return rgb;
	}

	@Override
	public final boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}

		ScrgbColorNode rgb = (ScrgbColorNode) obj;
		// Components are compared with MathUtil.equalsApprox rather than ==, after super.equals
		// has accepted the object.
		return MathUtil.equalsApprox(rgb.red, red) && MathUtil.equalsApprox(rgb.green, green) && MathUtil.equalsApprox(rgb.blue, blue);
	}

	@Override
	public final Color2 evaluate(TableLookup c) {
		// The lookup argument is not used. For example, red 0.2, green 0.4 and blue 1.0 give 51,
		// 102 and 255, and no alpha is passed to the Color2 constructor.
		int r = MathUtil.round(red * 255);
		int g = MathUtil.round(green * 255);
		int b = MathUtil.round(blue * 255);

		return new Color2(r, g, b);
	}

	@Override
	public final int getType() {
		return 2;
	}

	@Override
	public final int hashCode() {
		return super.hashCode() ^ DoubleHash.hash(red) ^ DoubleHash.hash(green) ^ DoubleHash.hash(blue);
	}

	public final double getBlue() {
		return blue;
	}

	public final double getGreen() {
		return green;
	}

	public final double getRed() {
		return red;
	}

	public final void setBlue(double value) {
		blue = value;
	}

	public final void setGreen(double value) {
		green = value;
	}

	public final void setRed(double value) {
		red = value;
	}
}
