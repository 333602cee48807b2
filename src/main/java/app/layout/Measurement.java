/*
 * Holds a numeric CSS token of kind 4 together with its value and two strings, all exposed through
 * getters.
 */
package app.layout;

import app.core.StringUtils;

public final class Measurement extends CssToken {

  public double value;

  public String unit;

  public String name;

  /**
   * The arguments are stored crosswise: the unit parameter becomes name and source becomes unit,
   * so getUnit returns the fourth argument and getName the second.
   */
  public Measurement(String key, String unit, double value, String source) {
    super(key, 4);
    StringUtils.hasText(source);
    this.value = value;
    this.unit = source;
    this.name = unit;
  }

  public final String getName() {
    return name;
  }

  /**
   * Gets the unit.
   */
  public final String getUnit() {
    return unit;
  }

  /**
   * Gets the value of the measurement.
   */
  public final double getValue() {
    return value;
  }
}
