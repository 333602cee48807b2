package app.core;

import java.math.BigInteger;

/**
 * The private half of an elliptic-curve key pair: the secret scalar together with the domain
 * parameters it belongs to.
 */
public final class BigIntParams extends ValueHolder3 implements KeyPairMarker {
    public final BigInteger secret;

    public final EcDomainParams parameters;

    public BigIntParams(BigInteger secret, EcDomainParams parameters) {
        super(true, parameters);
        if (secret == null) {
            throw new IllegalArgumentException("secret");
        }
        this.secret = secret;
        this.parameters = parameters;
    }

    public final BigInteger getSecret() {
        return this.secret;
    }

    public final EcDomainParams getParameters() {
        return this.parameters;
    }
}
