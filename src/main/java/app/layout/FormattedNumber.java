/*
 * A numeric text block that shows its value through a number format code. getText divides the
 * value by scale before formatting, except for date formats, which format the unscaled value.
 */
package app.layout;

import app.core.CharUtil;
import app.core.DateTimeValue;
import app.core.DoubleHash;
import app.core.MathUtil;

public class FormattedNumber extends TextBlock
{
  public double value;
  public String formatCode;
  public String rawFormat;
  public double scale;

  public FormattedNumber(int stickyLevel, double num, String formatCode)
  {
    // A scale of 1 shows the value unchanged.
    this(stickyLevel, num, formatCode, 1.0D);
  }

  public FormattedNumber(int stickyLevel, double val, String format, double scale)
  {
    super(stickyLevel, 2);
    value = val;
    rawFormat = format;
    // rawFormat keeps the string as passed, while formatCode holds the normalized form that
    // getText uses.
    setFormatCode(format);
    this.scale = scale;
  }

  public static String formatValue(double value, double scale, String format)
  {
    // Example: value 5 with scale 1000 gives 0.005.
    double scaled = value / scale;
    if (NumberFormatSpec.isGeneral(format))
    {
      // Exponential form is used only for non-integers below 1e-7 or above 9.9999999999e8 in
      // magnitude: 5e-8 is written exponentially, while 2e9 is an integer and stays general.
      if (((Math.abs(scaled) < 0.0000001D) || (Math.abs(scaled) > 9.9999999999E08)) && (!MathUtil.isInteger(scaled)))
      {
        return CharUtil.toExponentialString(scaled);
      }
      return CharUtil.toGeneralString(scaled);
    }
    if (PointFactory.isDateFormat(format))
    {
      // Dates read the unscaled value as a serial, so scale has no effect on them.
      DateTimeValue val = DateTimeValue.fromSerial(value);

      if (NumberFormatSpec.isGeneral(format))
      {
        format = CharUtil.getDefaultDateFormat();
      }
      format = PointFactory.normalizeDateFormat(format);
      return val.format(format);
    }
    return DoubleHash.format(scaled, format);
  }

  @Override
  public final double getWeight()
  {
    // Weight and height both report the unscaled value.
    return value;
  }

  @Override
  public final float getHeight()
  {
    return (float)value;
  }

  @Override
  public final String getText()
  {
    return formatValue(value, scale, formatCode);
  }

  @Override
  public final boolean isEmpty()
  {
    return PointFactory.isDateFormat(formatCode);
  }

  public final String getFormatCode()
  {
    return formatCode;
  }

  public final void setFormatCode(String value)
  {
    formatCode = NumberFormatSpec.normalize(value);
  }

  public final void setScale(double value)
  {
    scale = value;
  }

  public final String getRawFormat()
  {
    return rawFormat;
  }
}
