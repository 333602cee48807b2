/*
 * Keeps an encoded curve point as an octet string and decodes it into a CurvePoint through the
 * provider Curve the first time it is asked for.
 */
package app.core;

// Class: CertificateHolder
// Base class: Asn1Object

public final class CertificateHolder extends Asn1Object
{
	// Fields
	public CurvePoint cachedSequence;
	public Curve provider;
	public final OctetStringBase encodedBytes;

	// Constructors
	public CertificateHolder(Curve provider, byte[] bytes)
	{
		this.provider = provider;
		this.encodedBytes = new ByteStringObject(ByteArrays.copyOf(bytes));
	}

	// Methods
	@Override
	public final Asn1Primitive getType()
	{
		return this.encodedBytes;
	}

	/**
	 * Synchronized so that concurrent first calls decode only once. Later calls return the cached
	 * point until cachedSequence is set back to null.
	 */
	public final synchronized CurvePoint getSequence()
	{
		if (this.cachedSequence == null)
		{
			this.cachedSequence = this.provider.decodePoint(this.encodedBytes.getOctets());
		}

		return this.cachedSequence;
	}
}
