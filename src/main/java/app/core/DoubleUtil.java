/*
 * Helpers that hash a double by boxing it and truncate a double to int.
 */
package app.core;

public final class DoubleUtil {

  public static int hashDouble(double d) {
    return new Double(d).hashCode();
  }
  
  public static int toIntSafe(double d) {
    // NaN maps to Integer.MIN_VALUE, where a plain cast would give 0.
    if(Double.isNaN(d)) return Integer.MIN_VALUE;
    return (int)d;
  }
  
}
