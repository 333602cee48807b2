/*
 * A percentage style value of type 5. Its text form is the formatted number followed by a percent
 * sign, and getDoubleValue returns the number exactly as given to the constructor.
 */
package app.layout;

import app.core.CharUtil;
import app.core.Formatter;

public final class PercentValue extends DecorationKind {
  public double value3;

  public PercentValue(double value) {
    super(5, value);
    this.value3 = value;
  }

  @Override
  public final void appendTo(StringBuilder builder) {
    Formatter.appendFormat(builder, "{0}%", CharUtil.formatDouble(this.value3));
  }

  @Override
  public final double getDoubleValue() {
    return this.value3;
  }
}
