/*
 * Holds the content bytes of an ASN.1 ENUMERATED value and encodes them under tag 10. The
 * constructor rejects any encoding that carries a redundant leading sign byte. getInstance shares
 * one instance per single-byte value below the cache size, and builds a new object for every other
 * input.
 */
package app.core;

import java.io.IOException;

public final class DerEnumerated extends Asn1Primitive
{
    public byte[] bytes;
    
	/**
	 * Indexed by the unsigned value of a one-byte encoding. Entries fill lazily, and nothing
	 * synchronises them.
	 */
	public static DerEnumerated[] cache = new DerEnumerated[12];
    
	public DerEnumerated(byte[] bytes)
	{
		// The first byte is redundant when it only repeats the sign of the second byte. For
		// example, {0x00, 0x05} is rejected, while {0x00, 0x85} is kept because the zero stops
		// 0x85 from reading as negative.
		if (bytes.length > 1)
		{
			if (bytes[0] == 0 && (bytes[1] & 0x80) == 0)
			{
				throw new IllegalArgumentException("malformed enumerated");
			}
			if (bytes[0] == (byte)0xff && (bytes[1] & 0x80) != 0)
			{
				throw new IllegalArgumentException("malformed enumerated");
			}
		}
	
		this.bytes = ByteArrays.copyOf(bytes);
	}

	public static DerEnumerated getInstance(byte[] enc)
    {
        // Multi-byte encodings are never cached, so equal values of that size are distinct
        // objects.
        if (enc.length > 1)
		{
			return new DerEnumerated(enc);
		}
		
		if (enc.length == 0)
		{
			throw new IllegalArgumentException("ENUMERATED has zero length");
		}
	
		// Masking with 0xff makes the byte unsigned. A byte of 0x80 becomes 128 rather than -128,
		// so it fails the cache bound instead of producing a negative index.
		int value = enc[0] & 0xff;
	
		if (value >= cache.length)
		{
			return new DerEnumerated(ByteArrays.copyOf(enc));
		}
	
		DerEnumerated possible = cache[value];
	
		if (possible == null)
		{
			// For example, {0x03} is built once and stored in slot 3, and every later one-byte
			// call with 3 returns that same object.
			possible = cache[value] = new DerEnumerated(
				ByteArrays.copyOf(enc));
		}
	
		return possible;
    }
	
    @Override
    public boolean isConstructed()
    {
        return false;
    }

    @Override
    public int encodedLength()
    {
        // The length is one tag byte, plus the bytes StreamUtils3 counts for the content length,
        // plus the content itself.
        return 
            1 + StreamUtils3.byteCount(this.bytes.length) + this.bytes.length;
    }
	
    @Override
    public void encode(DerWriter out)
        throws IOException
    {
        // Tag 10: ENUMERATED
        out.writeShortTagBytes(10, this.bytes);
    }
	
    @Override
    public boolean asn1Equals(
        Asn1Primitive  o)
    {
        if (!(o instanceof DerEnumerated))
        {
            return false;
        }

		DerEnumerated other = (DerEnumerated)o;
	
		// Equality depends only on the content bytes, which matches hashCode.
		return ByteArrays.areEqual(this.bytes, other.bytes);
    }

    @Override
    public int hashCode()
    {
        return ByteArrays.hash(bytes);
    }
}
