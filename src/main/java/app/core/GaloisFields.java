package app.core;

import java.math.BigInteger;

/**
 * Factory for finite fields. Caches the fields of characteristic 2 and 3.
 */
public abstract class GaloisFields {

    /**
     * These two fields are shared, so repeated calls for 2 or 3 return the same instance.
     */
    public static final BigValue GF2 = new CharacteristicField(BigInteger.valueOf(2));
    public static final BigValue GF3 = new CharacteristicField(BigInteger.valueOf(3));

    /**
     * Returns the field of the given characteristic.
     *
     * @param characteristic the characteristic, at least 2.
     * @return a Galois Field.
     */
    public static BigValue getInstance(BigInteger characteristic)
	{
        final int bitLength = characteristic.bitLength();
        // This rejects zero, negatives and 1, since 1 has bit length 1.
        if (characteristic.signum() <= 0 || bitLength < 2)
        {
            throw new IllegalArgumentException("'characteristic' must be >= 2");
        }

        // A bit length of 2 means the value is 2 or 3, so the switch always returns here.
        if (bitLength < 3)
        {
            int intChar = characteristic.intValue();
            switch (intChar)
            {
                case 2:
                    return GF2;
                case 3:
                    return GF3;
            }
        }

        return new CharacteristicField(characteristic);
    }

    /**
     * Create a GaloisField representing the binary field GF(2^m).
     *
     * @param exponents the exponents of the irreducible polynomial's terms, strictly increasing
     *                  and starting with the constant term 0.
     * @return the Galois Field.
     */
    public static StyleProvider createBinaryPolynomial(int[] exponents)
	{
        if (exponents[0] != 0)
        {
            throw new IllegalArgumentException("Irreducible polynomials in GF(2) must have constant term");
        }
        for (int offset = 1; offset < exponents.length; ++offset)
        {
            if (exponents[offset] <= exponents[offset - 1])
            {
                throw new IllegalArgumentException("Polynomial exponents must be montonically increasing");
            }
        }

        return new ParamPair(GF2, new IntArrayHolder( exponents ));
    }
}
