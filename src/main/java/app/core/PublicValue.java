/*
 * Pairs a BigInteger with a JacobianPoint, passing false and the point to NodeHolder.
 */
package app.core;

import java.math.BigInteger;

public final class PublicValue extends NodeHolder {
    public BigInteger value;

    public PublicValue(BigInteger w, JacobianPoint n) {
        super(false, n);
        value = w;
    }

    public final BigInteger getValue8() {
        return value;
    }
}
