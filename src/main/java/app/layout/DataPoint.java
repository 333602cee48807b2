/*
 * Holds the values of one data point: a name, a label, a format code, a raw double, a Boolean
 * flag, and Long minimum and maximum values. The boxed types let each numeric or flag field stay
 * null until it is set. The setters store their values without any checks.
 */
package app.layout;

public final class DataPoint {
  public Boolean flag;
  public String name;
  /**
   * Stays null until setRawValue is called, and getRawValue returns it as a Double, so callers
   * that unbox it must handle null.
   */
  public Double rawValue;
  public String formatCode;
  public String label;
  public Long minValue;
  public Long maxValue;

  public final String getName() {
    return this.name;
  }

  public final String getLabel() {
    return this.label;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final void setLabel(String label) {
    this.label = label;
  }

  public final void setFormatCode(String formatCode) {
    this.formatCode = formatCode;
  }

  public final void setMaxValue(Long maxValue) {
    this.maxValue = maxValue;
  }

  public final void setMinValue(Long minValue) {
    this.minValue = minValue;
  }

  public final void setFlag(Boolean flag) {
    this.flag = flag;
  }

  public final void setRawValue(Double rawValue) {
    this.rawValue = rawValue;
  }

  public final Boolean getFlag() {
    return this.flag;
  }

  public final Double getRawValue() {
    return this.rawValue;
  }

  public final String getFormatCode() {
    return this.formatCode;
  }

  public final Long getMaxValue() {
    return this.maxValue;
  }

  public final Long getMinValue() {
    return this.minValue;
  }
}
