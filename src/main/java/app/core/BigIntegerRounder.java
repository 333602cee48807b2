/*
 * Splits a scalar k into two parts. It first takes rounded products of k with the parameters g and
 * h, then builds a1 and a2 from them using c, d, e and f. The engine built from the curve's A
 * coefficient is only stored and handed out by getContext.
 */
package app.core;

import java.math.BigInteger;

public final class BigIntegerRounder implements ScalarSplitter
    {
    public final Curve scheme;
    public final CurveParameters params;
    public final PathTransformer engine;

    public BigIntegerRounder(Curve curve, CurveParameters params)
        {
        this.scheme = curve;
        this.params = params;
        this.engine = new TransformOperator(curve.fromBigInteger(params.getA()));
        }

    /**
     * Returns round(k·|p| / 2^shift) with p's sign put back. It rounds by adding one when the bit
     * just below the cut is set; e.g. k=5, p=3, shift=2 gives 15=1111b, 15>>2=3, bit 1 is set, so
     * the result is 4 (15/4=3.75). shift must be at least 1, because testBit rejects a negative
     * index.
     */
    public static BigInteger multiplyAndRound(BigInteger k, BigInteger p, int shift)
        {
        boolean neg = p.signum()<0;
        p=p.abs();

        BigInteger result = k.multiply(p);
        boolean roundingBit = result.testBit(shift-1);
        result = result.shiftRight(shift);
        if (roundingBit)
            result = result.add(BigIntegerConstants.ONE);
        return neg ? result.negate() : result;
        }

    @Override
    public final BigInteger[] decomposeScalar(BigInteger k)
        {
        int bits = this.params.getBitLength();
        BigInteger b1 = multiplyAndRound(k,this.params.getG(),bits);
        BigInteger b2 = multiplyAndRound(k,this.params.getH(),bits);

        CurveParameters p = this.params;
        // a1 = k − (b1·c + b2·e) and a2 = −(b1·d + b2·f), using the two rounded quotients from
        // above.
        BigInteger a1 = k.subtract(b1.multiply(p.getC()).add(b2.multiply(p.getE())));
        BigInteger a2 = b1.multiply(p.getD()).add(b2.multiply(p.getF())).negate();

        return new BigInteger[]{a1,a2};
        }

    @Override
    public final PathTransformer getContext()
        {
        return this.engine;
        }
    }
