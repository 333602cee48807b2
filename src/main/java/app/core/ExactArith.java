package app.core;

import java.math.BigInteger;

/**
 * Exact products of long coordinates, which can overflow a long, for the polygon sweep's
 * parallel and collinear tests.
 */
public final class ExactArith {
    private ExactArith() {
    }

    public static BigInteger multiply(long a, long b) {
        return BigInteger.valueOf(a).multiply(BigInteger.valueOf(b));
    }

    public static boolean productsEqual(BigInteger a, BigInteger b) {
        return a.equals(b);
    }
}
