/*
 * Multiplies a curve point by a signed scalar: a zero scalar or an infinity point gives the
 * negated identity; otherwise a subclass multiplies by the absolute value, and the sign is applied
 * before normalizing.
 */
package app.core;

import java.math.BigInteger;

public abstract class AbstractScalarMultiplier implements PointMultiplier
{
	@Override
	public final CurvePoint multiply(CurvePoint point, BigInteger scalar)
	{
		int sign = scalar.signum();
		if (sign == 0 || point.isInfinity())
			return point.getIdentity().negate();
		CurvePoint result = this.multiplyAbs(point, scalar.abs());
		return PointOps.normalize(sign > 0 ? result : result.negate());
	}

	public abstract CurvePoint multiplyAbs(CurvePoint point, BigInteger scalar);
}
