/*
 * Holds raw bytes as a primitive value whose text is their Latin-1 decoding. It hashes, compares
 * and encodes by content, with tag 0x13.
 */
package app.core;

import java.io.IOException;

public final class OctetStringValue extends Asn1Primitive implements TextValue {
	public byte[] bytes;

	/**
	 * Keeps the caller's array itself, so later writes to it change this value's text, hash,
	 * equality and encoding.
	 */
	public OctetStringValue(byte[] bytes) {
		this.bytes = bytes;
	}

	@Override
	public String getText() {
		return StringUtil.decodeLatin1(bytes);
	}

	@Override
	public boolean isConstructed() {
		return false;
	}

	@Override
	public int hashCode() {
		return ByteArrays.hash(bytes);
	}

	@Override
	public int encodedLength() {
		// Total size is the length field as sized by StreamUtils3.byteCount, plus one tag byte,
		// plus the content bytes.
		return StreamUtils3.byteCount(bytes.length) + 1 + bytes.length;
	}

	@Override
	public void encode(DerWriter s) throws IOException {
		s.writeShortTagBytes(0x13, bytes);
	}

	@Override
	public boolean asn1Equals(Asn1Primitive other) {
		if (!(other instanceof OctetStringValue))
			return false;
		OctetStringValue o = (OctetStringValue) other;
		return ByteArrays.equal(bytes, o.bytes);
	}

	@Override
	public String toString() {
		return getText();
	}
}
