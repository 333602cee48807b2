/*
 * Builds a key from an algorithm pair whose parameters parse as an RSA-style modulus and exponent.
 * The superclass checks those values through checkRsaKey, and publicPoint keeps the exponent.
 * Equality and hashing combine the algorithm id, the modulus and publicPoint. Finalization calls
 * dispose.
 */
package app.core;

import java.io.IOException;
import java.math.BigInteger;

public final class EcPublicKey extends BasePublicKey implements PdfMarker
{
	public final BigInteger publicPoint;
	
	public static RsaPublicKey publicKeyFrom(AlgorithmPair publicKey)
	{
		try
		{
			// An IOException from parsing becomes an unchecked IllegalArgumentException that keeps
			// the cause and its message.
			return RsaPublicKey.getInstance(publicKey.parseParameters());
		}
		catch (final IOException e)
		{
			throw new IllegalArgumentException("Unable to parse public key: " + e.getMessage(), e);
		}
	}
	
	public EcPublicKey(ResourceKey context, AlgorithmPair publicKeyInfo)
	{
		this(context, publicKeyInfo.getAlgorithm(), publicKeyFrom(publicKeyInfo));
	}
	
	/**
	 * Equality uses the algorithm id, modulus and publicPoint, the same fields hashCode combines.
	 */
	@Override
	public boolean equals(final Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		
		if (!(obj instanceof EcPublicKey))
		{
			return false;
		}
		
		final EcPublicKey key = (EcPublicKey)obj;
		
		return getAlgorithmId().equals(key.getAlgorithmId()) 
			&& getModulus().equals(key.getModulus()) && publicPoint.equals(key.publicPoint);
	}
	
	@Override
	public void finalize() throws Throwable
	{
		dispose();
	}
	
	@Override
	public int hashCode()
	{
		// Combines the same three values as equals, in a fixed order, so keys that compare equal
		// also hash equally.
		return 31 * (31 * getAlgorithmId().hashCode() + getModulus().hashCode()) + publicPoint.hashCode();
	}

	public BigInteger getPublicPoint()
	{
		return publicPoint;
	}

	public EcPublicKey(ResourceKey pki, PairSequence alg, RsaPublicKey publicKey)
	{
		// The check runs before publicPoint is assigned, so a rejected key never gets a
		// publicPoint.
		super(pki, alg, 
			BasePublicKey.checkRsaKey(publicKey.getModulus(), publicKey.getExponent()));
		publicPoint = publicKey.getExponent();
	}
}
