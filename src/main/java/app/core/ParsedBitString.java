/*
 * Encodes a bit string as a primitive DER BIT STRING (tag 3), whose content is one pad-bits byte
 * followed by the data bytes.
 */
package app.core;

import java.io.IOException;

// Class: ParsedBitString
// Base class: BitStringBase

public final class ParsedBitString extends BitStringBase
{
	// Constructors
	public ParsedBitString(byte[] data, int padBits)
	{
		super(data, padBits);
	}

	// Methods
	@Override
	public final int encodedLength()
	{
		// Tag byte, plus StreamUtils3.byteCount of the content length, plus that content (data
		// length plus the pad byte).
		return StreamUtils3.byteCount(this.data.length + 1) + 1 + this.data.length + 1;
	}

	@Override
	public final void encode(DerWriter writer) throws IOException
	{
		byte[] data = this.data;
		int length = data.length + 1;
		byte[] bytes = new byte[length];
		// The pad-bit count leads the content; 3 data bytes give 4 content bytes.
		bytes[0] = (byte) this.getPadBits();
		System.arraycopy(data, 0, bytes, 1, length - 1);
		writer.writeShortTagBytes(3, bytes);
	}

	@Override
	public final boolean isConstructed()
	{
		return false;
	}
}
