/*
 * Holds a color in HSV form with hue, saturation and value all on a 0..255 scale. The Color2
 * constructor converts from RGB and toRgb converts back. brighten chains the two to shift only the
 * value channel.
 */
package app.core;

public final class HsvColor {

  /**
   * Passed through unchanged in both conversions.
   */
  public int alpha;

  /** A value between 0..255, representing 0..360 degrees. */
  public float hue;

  /** A value between 0..255 */
  public float saturation;

  /** A value between 0..255 */
  public float value;

  public HsvColor(int alpha, float hue, float saturation, float value) {
    this.alpha = alpha;
    this.hue = MathUtil.clampFloat(hue, 0.0F, 255.0F);
    this.saturation = MathUtil.clampFloat(saturation, 0.0F, 255.0F);
    this.value = MathUtil.clampFloat(value, 0.0F, 255.0F);
  }

  public static Color2 brighten(Color2 c, float amount) {
    HsvColor hsv = new HsvColor(c);
    // Clamped again because a large amount would leave the range; a negative amount darkens.
    hsv.setValue(MathUtil.clampFloat(hsv.getValue() + amount, 0.0F, 255.0F));
    return hsv.toRgb();
  }

  /**
   * Unlike the constructor, this setter does not clamp.
   */
  public final void setValue(float value) {
    this.value = value;
  }

  public final Color2 toRgb() {
    double r;
    double g;
    double b;

    double rgb1 = value;
    double rgb2 = value;
    double rgb3 = value;
    // With zero saturation the color is a gray whose three channels equal value.
    if (saturation != 0) {
      // a color: calulate RGB values based on the hue.
      double max = value;
      // For example, value 200 and saturation 127.5 give dif 100 and min 100.
      double dif = value * saturation / 255f;
      double min = value - dif;

      // value between 0..360
      double h = hue * 360f / 255f;

      // Each 60-degree sector ramps one channel between min and max. At h = 60 the second branch
      // gives rgb1 = 60 * dif / 60 + min = max, which matches the first branch, so the result is
      // continuous.
      if (h < 60f){
        rgb1 = max;
        rgb2 = h * dif / 60f + min;
        rgb3 = min;
      }else if (h < 120f){
        rgb1 = -(h - 120f) * dif / 60f + min;
        rgb2 = max;
        rgb3 = min;
      }else if (h < 180){
        rgb1 = min;
        rgb2 = max;
        rgb3 = (h - 120f) * dif / 60f + min;
      }else if (h < 240f){
        rgb1 = min;
        rgb2 = -(h - 240f) * dif / 60f + min;
        rgb3 = max;
      }else if (h < 300f){
        rgb1 = (h - 240f) * dif / 60f + min;
        rgb2 = min;
        rgb3 = max;
      }else if (h <= 360f){
        rgb1 = max;
        rgb2 = min;
        rgb3 = -(h - 360f) * dif / 60f + min;
      }else{
        rgb1 = 0;
        rgb2 = 0;
        rgb3 = 0;
      }
    }

    // Each channel is clamped to 0..255 before it is converted to int.
    r = MathUtil.clampDouble(rgb1, 0.0, 255.0);
    g = MathUtil.clampDouble(rgb2, 0.0, 255.0);
    b = MathUtil.clampDouble(rgb3, 0.0, 255.0);
    return new Color2(alpha, MathUtil.toInt(r), MathUtil.toInt(g), MathUtil.toInt(b));
  }

  public final float getValue() {
    return value;
  }

  public final float getSaturation() {
    return saturation;
  }

  public final float getHue() {
    return hue;
  }

  public final int getAlpha() {
    return alpha;
  }

  public HsvColor(Color2 color) {
    alpha = color.alpha();

    hue = 0;
    saturation = 0;
    value = 0;

    float r = color.red();
    float g = color.green();
    float b = color.blue();

    float max = Math.max(r, Math.max(g, b));

    // Black keeps hue, saturation and value at 0.
    if (max <= 0) return;

    float min = Math.min(r, Math.min(g, b));
    float dif = max - min;

    if (max > min) {
      // Green is tested before blue, so a tie for the maximum resolves to the green sector.
      if (g == max)
        hue = 120f + ((b - r) / dif) * 60f;
      else if (b == max)
        hue = 240f + ((r - g) / dif) * 60f;
      else if (b > g)
        hue = 360f + ((g - b) / dif) * 60f;
      else
        hue = ((g - b) / dif) * 60f;

      // Brings any negative angle back into 0..360.
      if (hue < 0f)
        hue = hue + 360f;
    } else {
      hue = 0f;
    }

    // scale the hue from 0..360 to 0..255
    hue *= (255f / 360f);

    // For example, RGB (200, 100, 100) gives dif 100, saturation 127.5, value 200 and hue 0.
    saturation = (dif / max) * 255f;
    value = max;
  }
}
