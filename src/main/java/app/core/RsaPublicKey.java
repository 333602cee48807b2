/*
 * Reads an RSA public key from a two-element ASN.1 sequence, modulus first and then exponent, and
 * getType rebuilds the same DER sequence in that order.
 */
package app.core;

import java.math.BigInteger;
import java.util.Enumeration;

// Class: RsaPublicKey
// Base class: Asn1Object

public final class RsaPublicKey extends Asn1Object
{
	// Fields
	public BigInteger modulus;
	public BigInteger exponent;

	// Constructors
	public RsaPublicKey(AsnSequence sequence)
	{
		// Any other element count throws with the size in the message. For example, a
		// three-element sequence gives "Bad sequence size: 3".
		if (sequence.size() != 2)
		{
			throw new IllegalArgumentException("Bad sequence size: " + sequence.size());
		}

		Enumeration elements = sequence.elements();
		this.modulus = Asn1Integer.getInstance(elements.nextElement()).getValue();
		this.exponent = Asn1Integer.getInstance(elements.nextElement()).getValue();
	}

	// Methods
	public static RsaPublicKey getInstance(Object value)
	{
		// An existing key is returned unchanged. Any other non-null value is parsed as a sequence,
		// and null maps to null.
		if (value instanceof RsaPublicKey)
		{
			return (RsaPublicKey) value;
		}

		if (value != null)
		{
			return new RsaPublicKey(AsnSequence.getInstance(value));
		}

		return null;
	}

	@Override
	public final Asn1Primitive getType()
	{
		ItemList3 items = new ItemList3();
		items.add(new Asn1Integer(this.modulus));
		items.add(new Asn1Integer(this.exponent));
		return new DerSequence(items);
	}

	public final BigInteger getModulus()
	{
		return this.modulus;
	}

	public final BigInteger getExponent()
	{
		return this.exponent;
	}
}
