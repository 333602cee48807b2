package app.core;

import java.math.BigInteger;

/**
 * The private half of a DSA-style key pair: the secret exponent and the group parameters it
 * belongs to.
 */
public final class PrivateValue extends NodeHolder {
    public BigInteger value;

    public PrivateValue(BigInteger x, JacobianPoint parameters) {
        // The base class is built with the flag true, marking a private key.
        super(true, parameters);
        value = x;
    }

    /**
     * The secret exponent; getValue of Handler already answers whether the key is private.
     */
    public final BigInteger getValue8() {
        return value;
    }
}
