/*
 * Returns the atan2 angle of the point (n, n2), normalized by MathUtil, multiplied by 60000.
 */
package app.layout;

import app.core.MathUtil;

public final class AngleConverter implements BinaryDoubleOperator
{
  @Override
  public final double apply( double n, double n2)
  {
    return 60000.0 * MathUtil.normalizeAngle(Math.atan2(n2, n));
  }
}
