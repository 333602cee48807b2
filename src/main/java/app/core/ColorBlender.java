/*
 * Mixes Color2 values channel by channel and converts RGB bytes to CMYK bytes; blend gives an
 * opaque composite, while interpolate also mixes alpha.
 */
package app.core;

public final class ColorBlender {
	/**
	 * For a=0, b=255 the pivot is 0.5 - 255/765 ≈ 0.167; t moves by 0.1 times MathUtils.signum(t -
	 * pivot), and the int cast truncates.
	 */
	public static int lerpChannel(int a, int b, float t) {
		if (b == a) {
			return a;
		}

		// t is shifted by 0.1 away from a midpoint that depends on the channel distance
		float fitting = (a - b) / 765f + 0.5f;

		// Linear interpolation
		return (int)(a + (b - a) * (t + MathUtils.signum(t - fitting) * 0.1f));
	}

	/**
	 * Alpha 0 keeps the under color and 255 takes the over color; the result alpha is always 255.
	 */
	public static Color2 blend(Color2 overColor, Color2 underColor) {
		float alpha = overColor.alpha() / 255f;
		int r = lerpColorChannel(underColor.red(), overColor.red(), alpha);
		int g = lerpColorChannel(underColor.green(), overColor.green(), alpha);
		int b = lerpColorChannel(underColor.blue(), overColor.blue(), alpha);

		return new Color2(255, r, g, b);
	}

	public static int lerpColorChannel(int a, int b, float t) {
		return MathUtil.roundToInt(a + t * (b - a));
	}

	public static Color2 interpolate(Color2 colorA, Color2 colorB, float t) {
		t = MathUtil.clamp(t, 0, 1);

		return new Color2(lerpChannel(colorA.alpha(), colorB.alpha(), t), lerpChannel(colorA.red(), colorB.red(), t),
				lerpChannel(colorA.green(), colorB.green(), t), lerpChannel(colorA.blue(), colorB.blue(), t));
	}

	public static byte[] rgbToCmyk(byte red, byte green, byte blue) {
		byte[] color = new byte[4];

		float[] cmyk = new float[3];

		cmyk[0] = 1 - (red & 0xFF) / 255f;
		cmyk[1] = 1 - (green & 0xFF) / 255f;
		cmyk[2] = 1 - (blue & 0xFF) / 255f;

		float k = MathUtil.minOfArray(cmyk);

		float cc;
		float mm;
		float yy;

		// Black (0,0,0) gives k = 1; this branch avoids dividing by zero, and K then stores as
		// (byte)255, which reads as -1 unless masked with 0xFF.
		if (k == 1) {
			cc = 0;
			mm = 0;
			yy = 0;
		} else {
			float d = 1 - k;
			cc = (cmyk[0] - k) / d;
			mm = (cmyk[1] - k) / d;
			yy = (cmyk[2] - k) / d;
		}

		color[0] = (byte)(cc * 255);
		color[1] = (byte)(mm * 255);
		color[2] = (byte)(yy * 255);
		color[3] = (byte)(k * 255);

		return color;
	}
}
