package app.core;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
  * Elliptic curve DSA signer and verifier.
  */
public final class DsaSigner implements BigIntegerConstants, SignatureVerifier2
{
    public SecureRandom random;
    public ValueHolder3 key;
	public final ComputedStyle nonceSource = new RandomKCalculator();

    /**
     * Generate a signature for the given message hash using the key we were
     * initialised with.
     *
     * @param message the message that will be verified later.
     */
    public BigInteger[] generateSignature(byte[] message)
    {
        EcDomainParams ec = key.getValue6();
        BigInteger       n = ec.getOrder();

        BigInteger e = truncateHash(n, message);

        BigInteger d = ((BigIntParams)key).getSecret();

        // The nonce source is re-seeded with the order and random on every call.
        nonceSource.init(n, random);

        PointMultiplier multiplier = new CombMultiplier();
        while (true)
        {
            BigInteger k = nonceSource.nextK();

            BigInteger r = multiplier.multiply(
				ec.getGenerator(), k).normalize().getAffineXCoord().toBigInteger().mod(n);

            // A zero r or s gives an unusable signature, so another k is tried.
            if (!r.equals(ZERO))
            {
                // s = k^-1*(e + dr) mod n
                BigInteger s = k.modInverse(n).multiply(e.add(d.multiply(r))).mod(n);

                if (!s.equals(ZERO))
                {
                    return new BigInteger[]{ r, s };
                }
            }
        }
    }

    /**
     * Returns true if r and s are a valid 
     * signature for message under our public key.
     *
     * @param message The hash of the message that was signed.
     * @param r the r value for the signature in question.
     * @param s the s value for the signature in question.
     */
    @Override
    public boolean verify(byte[] message, BigInteger r, BigInteger s)
    {
        EcDomainParams ec = key.getValue6();
        BigInteger       n = ec.getOrder();

        BigInteger e = truncateHash(n, message);
            
        // r and s must both lie in [1, n-1]. This also keeps s.modInverse away from zero.
        if (r.compareTo(ONE) < 0 || r.compareTo(n) >= 0)
        {
            return false;
        }
        if (s.compareTo(ONE) < 0 || s.compareTo(n) >= 0)
        {
            return false;
        }
            
        BigInteger c = s.modInverse(n);

        BigInteger u1 = e.multiply(c).mod(n);

        BigInteger u2 = r.multiply(c).mod(n);

        CurvePoint y = ((PublicKeyParams)key).getPoint();
        // v = u1*G + u2*Y. The point at infinity has no x coordinate and can never match.
        CurvePoint v = PointOps.sumOfTwoMultiplies(
			ec.getGenerator(), u1, y, u2).normalize();
            
        if (v.isInfinity())
        {
            return false;
        }
                        
        BigInteger vr = v.getAffineXCoord().toBigInteger();
        BigInteger t = vr.mod(n);

        return t.equals(r);
    }
    
	/**
	 * Keeps the leftmost bitLength(n) bits of the hash. With a 256-bit order and a 64-byte hash,
	 * the value is shifted right by 256. Hashes no longer than the order are unchanged. Length
	 * counts whole bytes, leading zeros included.
	 */
	public static BigInteger truncateHash(BigInteger n, byte[] message)
    {
        int logN = n.bitLength();
        int logM = message.length * 8;
        BigInteger m = new BigInteger(1, message);
        if (logN < logM)
        {
            m = m.shiftRight(logM - logN);
        }
        return m;
    }
    
    /**
     * Because nonceSource is always a RandomKCalculator, signing without ParametersWithRandom
     * always throws.
     */
    public void init(boolean forSigning, KeyPairMarker params)
    {
        if (forSigning) 
        {
            if (params instanceof ParametersWithRandom)
            {
                ParametersWithRandom p = (ParametersWithRandom)params;
                random = p.getRandom();
                key = (BigIntParams)p.getParameters();
            } 
            else
            {
                if (nonceSource instanceof RandomKCalculator)
                {
                    throw new IllegalArgumentException("No random provided where one required.");
                }
                key = (BigIntParams)params;           
            }
        } 
        else
        {   
            // Verification needs PublicKeyParams; any other key type fails the cast.
            key = (PublicKeyParams)params;
        }
    }
}
