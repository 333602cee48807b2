/*
 * Defines min-height with a zero-length default.
 */
package app.layout;

public final class MinHeightRule extends SimpleProperty {
  public boolean useBorderBox;

  @Override
  public final boolean matches(DecorationKind is_stretched) {
    boolean is_stretched2 = false;
    // A value passes when it has type 5 or isZeroOrDefault accepts it under useBorderBox, and its
    // double value is not negative; e.g. -1 of type 5 fails.
    if (is_stretched.getType() == 5 || is_stretched.isZeroOrDefault(this.useBorderBox)) {
      is_stretched2 = true;
    }
    return is_stretched2 && is_stretched.getDoubleValue() >= 0.0d;
  }

  public MinHeightRule(boolean useBorderBox) {
    super("min-height", false, DecorationKind.zeroLength);
    this.useBorderBox = useBorderBox;
  }
}
