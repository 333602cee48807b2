/*
 * Holds a color as hue, saturation and lightness, each in 0..1, and converts it to and from Color2
 * RGB. The setters, and so the component constructor, clamp each value into that range. The Color2
 * constructor computes the three values directly. toRgb calls hueToChannel once per channel,
 * shifting the hue by a third for red and blue.
 */
package app.core;

public final class HslColor {
	public double lightness;

	public double saturation;

	public double hue;

	public final void setLightness(double value) {
		lightness = MathUtil.clamp(value, 0.0D, 1.0D);

	}

	public final void setSaturation(double value) {
		saturation = MathUtil.clamp(value, 0.0D, 1.0D);

	}

	public final void setHue(double value) {
		hue = MathUtil.clamp(value, 0.0D, 1.0D);

	}

	public final double getLightness() {
		return lightness;
	}

	public final double getSaturation() {
		return saturation;
	}

	public final double getHue() {
		return hue;
	}

	public final Color2 toRgb() {
		double r = 0.0D;
		double g = 0.0D;
		double b = 0.0D;
		// Zero lightness gives black whatever the hue and saturation.
		if (lightness == 0.0D) {
			r = g = b = 0.0D;
		} else if (saturation == 0.0D) {
			b = g = r = lightness;
		} else {
			// For example, l=0.25 and s=0.5 give temp2 = 0.25*1.5 = 0.375 and temp1 = 0.5-0.375 =
			// 0.125.
			double temp2 = lightness < 0.5D ? lightness * (1.0D + saturation)
					: lightness + saturation - saturation * lightness;
			double temp1 = 2.0D * lightness - temp2;
			r = hueToChannel(temp1, temp2, hue + 0.3333333333333333D);
			g = hueToChannel(temp1, temp2, hue);
			b = hueToChannel(temp1, temp2, hue - 0.3333333333333333D);
		}
		// Channels are truncated, not rounded: a channel of 0.5 gives (int)127.5 = 127.
		return Color2.rgb((int) (r * 255.0D), (int) (g * 255.0D), (int) (b * 255.0D));
	}

	public static double hueToChannel(double p, double q, double t) {
		// t is wrapped by one step only, so a shifted hue of -0.2 becomes 0.8 and 1.2 becomes 0.2.
		if (t < 0.0D)
			++t;
		if (t > 1.0D)
			--t;
		if (t < 0.16666666666666666D)
			return p + (q - p) * 6.0D * t;
		if (t < 0.5D)
			return q;
		if (t < 0.6666666666666666D)
			return p + (q - p) * (0.6666666666666666D - t) * 6.0D;
		return p;
	}

	public HslColor(double hue, double saturation, double lightness) {
		setHue(hue);
		setSaturation(saturation);
		setLightness(lightness);
	}

	public HslColor(Color2 source) {
		double r = source.red() / 255.0D;
		double g = source.green() / 255.0D;
		double b = source.blue() / 255.0D;
		double v = Math.max(Math.max(r, g), b);
		double m = Math.min(Math.min(r, g), b);
		double l = (m + v) / 2.0D;
		double s = l;
		double h = l;
		if (v == m) {
			s = h = 0.0D;
		} else {
			double d = v - m;

			s = l > 0.5D ? d / (2.0D - v - m) : d / (v + m);
			if (r == v) {
				// Hue is first found in sixths, and adding 6 when g < b keeps it non-negative. For
				// r=1, g=0, b=0.5: d=1, h = -0.5+6 = 5.5, and 5.5/6 ≈ 0.917.
				h = (g - b) / d + (g < b ? 6 : 0);
			} else if (g == v) {
				h = 2.0D + (b - r) / d;
			} else if (b == v) {
				h = 4.0D + (r - g) / d;
			}
		}
		h /= 6.0D;

		lightness = l;
		saturation = s;
		hue = h;
	}

}
