/*
 * Multiplies a curve point P by k by splitting k into two scalars a and b, then returning a·P +
 * b·T(P), where T is the splitter context's transform.
 */
package app.core;

import java.math.BigInteger;

public final class ScalarMultiplier 
extends AbstractScalarMultiplier 
{
  public final Curve curve;

  public final ScalarSplitter splitter;

  public ScalarMultiplier(Curve curve, ScalarSplitter splitter)
  {
    if (curve == null || curve.getOrder() == null)
    {
      throw new IllegalArgumentException("Need curve with known group order");
    }

    this.curve = curve;

    this.splitter = splitter;
  }
  
  @Override
  public final CurvePoint multiplyAbs(CurvePoint point, BigInteger k)
  {
    Curve c = point.getCurve();

    if (!this.curve.isSameCurve(c))
    {
      throw new IllegalStateException();
    }

    BigInteger n = c.getOrder();

    // A k below the order n passes through unchanged; a larger k is reduced modulo n times the
    // cofactor before splitting.
    if (k.compareTo(n) >= 0)
    {
      k = k.mod(n.multiply(c.getCofactor()));
    }

    BigInteger[] ab = this.splitter.decomposeScalar(k);

    BigInteger aValue = ab[0];
    BigInteger bValue = ab[1];

    return PointOps.sumOfTwoMultiplies(point, aValue, this.splitter.getContext().transform(point), bValue);
  }
}
