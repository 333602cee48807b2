/*
 * Immutable bundle of eight BigInteger values and an int size. The third through sixth values come
 * from two two-element arrays that are checked before any field is set. A failed check throws
 * before the object exists, so a constructed instance never holds null in those four fields.
 */
package app.core;

import java.math.BigInteger;

public final class CurveParameters {
    public final BigInteger paramA;
    public final BigInteger paramB;
    public final BigInteger paramC;
    public final BigInteger paramD;
    public final BigInteger paramE;
    public final BigInteger paramF;
    public final BigInteger paramG;
    public final BigInteger paramH;
    public final int bitLength;

    /**
     * v1 supplies paramC and paramD, and v2 supplies paramE and paramF; the other arguments are
     * stored as given, including null.
     */
    public CurveParameters(BigInteger a, BigInteger b, BigInteger[] v1, BigInteger[] v2, BigInteger g, BigInteger h, int s) {
        checkPair(v1, "v1");
        checkPair(v2, "v2");
        paramA = a;
        paramB = b;
        paramC = v1[0];
        paramD = v1[1];
        paramE = v2[0];
        paramF = v2[1];
        paramG = g;
        paramH = h;
        bitLength = s;
    }

    /**
     * Rejects a null array, a length other than two, or a null element, and names the argument in
     * the message.
     */
    public static void checkPair(BigInteger[] v, String argName) {
        if (v == null || v.length != 2 || v[0] == null || v[1] == null)
            throw new IllegalArgumentException("'" + argName + "' must consist of exactly 2 (non-null) values");
    }

    public final int getBitLength() {
        return bitLength;
    }

    public final BigInteger getH() {
        return paramH;
    }

    public final BigInteger getG() {
        return paramG;
    }

    public final BigInteger getF() {
        return paramF;
    }

    public final BigInteger getE() {
        return paramE;
    }

    public final BigInteger getD() {
        return paramD;
    }

    public final BigInteger getC() {
        return paramC;
    }

    public final BigInteger getA() {
        return paramA;
    }
}
