/*
 * Font metrics whose glyph advance is zero for codes ValidCodes accepts when the font family
 * matches "Courier New"; in every other case it uses the font's scaled right side.
 */
package app.core;

public final class CourierFont extends FontMetricsBase
{
  public boolean monospaceFallback = StringUtils.equalsNormalized(font.getFamilyName(), "Courier New");

  public CourierFont(FontInfo2 font, float height, boolean bold, boolean italic) {
    super(font, height, bold, italic);
  }

  @Override
  public final float glyphAdvance(int code, float height)
  {
    if ((monospaceFallback) && (ValidCodes.isValidCode(code))) {
      return 0.0F;
    }

    return this.font.getScaledRightSide(code, height);
  }
}
