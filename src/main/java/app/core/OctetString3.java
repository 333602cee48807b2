/*
 * Wraps raw bytes as a primitive whose text is their Latin-1 decoding. Equality and hash depend
 * only on the byte contents, and encoding writes the bytes under a fixed one-byte tag.
 */
package app.core;

import java.io.IOException;

public class OctetString3 extends Asn1Primitive implements TextValue {

	public byte[] bytes;

	@Override
	public final String getText() { return StringUtil.decodeLatin1(this.bytes); }

	@Override
	public int hashCode() { return ByteArrays.hash(this.bytes); }

	@Override
	public final int encodedLength() { return 1 + StreamUtils3.byteCount(this.bytes.length) + this.bytes.length; }

	@Override
	public final void encode(DerWriter writer) throws IOException { writer.writeShortTagBytes(22, this.bytes); }

	@Override
	public final boolean isConstructed() { return false; }

	@Override
	public final boolean asn1Equals(Asn1Primitive start) {
		// Objects of any other type are never equal, so the byte comparison runs only between
		// OctetString3 instances.
		if (!(start instanceof OctetString3)) return false;
		OctetString3 other = (OctetString3) start;
		return ByteArrays.areEqual(this.bytes, other.bytes);
	}

	@Override
	public String toString() { return getText(); }

	public OctetString3(byte[] start) { this.bytes = start; }
}
