package app.core;

// Class: CertificateHolder
// Base class: EncodableBase

public final class CertificateHolder extends EncodableBase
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
	 * Synchronized so concurrent callers run the lookup once and share the cached point.
	 */
	public final synchronized CurvePoint getSequence()
	{
		if (this.cachedSequence == null)
		{
			this.cachedSequence = this.provider.lookup(this.encodedBytes.getOctets()).toCurvePoint();
		}

		return this.cachedSequence;
	}
}
