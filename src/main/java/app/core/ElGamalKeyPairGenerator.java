/*
 * Makes key pairs from the parameters given to init, which must run first: a random exponent is
 * the private value, and getZ raised to it modulo getX is the public value.
 */
package app.core;

import java.math.BigInteger;
import java.security.SecureRandom;

public final class ElGamalKeyPairGenerator {
    public static final BigInteger ONE = BigInteger.valueOf(1);
    public RandomKeyGenerator params;

    public final HaPair generateKeyPair() {
        JacobianPoint parameters = this.params.getParameters();
        BigInteger y = parameters.getY();
        SecureRandom random = this.params.getRandom();
        // The 64 extra random bits make the reduction modulo y-1 close to uniform; adding one
        // moves the range 0..y-2 to 1..y-1.
        BigInteger exponent = new BigInteger(y.bitLength() + 64, random).mod(y.subtract(ONE)).add(ONE);
        BigInteger x = parameters.getX();
        return new HaPair(new PublicValue(parameters.getZ().modPow(exponent, x), parameters), new PrivateValue(exponent, parameters));
    }

    public final void init(SecureRandomParams secureRandomParams) {
        this.params = (RandomKeyGenerator) secureRandomParams;
    }
}
