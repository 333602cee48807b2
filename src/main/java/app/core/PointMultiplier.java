/*
 * Contract for multiplying a CurvePoint by a BigInteger scalar k.
 */
package app.core;

import java.math.BigInteger;

public interface PointMultiplier {
	CurvePoint multiply(CurvePoint p, BigInteger k);
}
