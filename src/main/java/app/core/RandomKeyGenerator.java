package app.core;

import java.security.SecureRandom;

/**
 * Key generation parameters whose strength is one less than the bit length of the parameters' value.
 */
public final class RandomKeyGenerator
    extends SecureRandomParams
{
    public JacobianPoint parameters;

    public RandomKeyGenerator(SecureRandom random, JacobianPoint params)
    {
        // For an x coordinate of 256 bits this passes a strength of 255 to the superclass.
        super(random, params.getX().bitLength() - 1);

        this.parameters = params;
    }

    public final JacobianPoint getParameters()
    {
        return parameters;
    }
}
