/*
 * ASN.1 primitive holding raw bytes written under tag 27 and read as Latin-1 text. Length,
 * encoding, equality and hashing all work from the byte array, so two instances with the same
 * bytes compare equal and hash alike.
 */
package app.core;

import java.io.IOException;

/**
 * Represents an ASN.1 string primitive encoded with tag 27.
 */
public final class OctetString4 extends Asn1Primitive implements TextValue
{
	/**
	 * Stored as passed in without a copy, so later changes to the caller's array show through.
	 */
	public final byte[] bytes;

	public OctetString4(final byte[] bytes)
	{
		this.bytes = bytes;
	}

	@Override
	public final boolean isConstructed()
	{
		return false;
	}

	@Override
    public final String getText()
    {
        return StringUtil.decodeLatin1(bytes);
    }

    @Override
    public final int hashCode()
    {
        return ByteArrays.hashBytes(bytes);
    }

    @Override
    public final int encodedLength()
    {
        // One tag byte, then the bytes needed for the length field, then the content itself.
        return 1 + StreamUtils3.byteCount(bytes.length) + bytes.length;
    }

    @Override
    public final void encode(DerWriter out) throws IOException
    {
        out.writeShortTagBytes(27, bytes);
    }

    @Override
    public final boolean asn1Equals(Asn1Primitive other)
    {
        if (!(other instanceof OctetString4))
            return false;

        final OctetString4 s = (OctetString4) other;

        // Only another OctetString4 can match, and then only with identical bytes.
        return ByteArrays.equalBytes(bytes, s.bytes);
    }

    @Override
    public final String toString()
    {
        return this.getText();
    }
}
