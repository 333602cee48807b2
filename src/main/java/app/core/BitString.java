/*
 * Represents a BIT STRING in its primitive (non-constructed) DER form, with the data bytes and
 * pad-bit count kept by BitStringBase. fromParsed and getInstance turn tagged contents, parsed bit
 * strings or raw encoded bytes into this type. encodedLength and encode both lay out the same
 * bytes: tag 3, the length, one pad-bit octet, then the data.
 */
package app.core;

import java.io.IOException;

public class BitString extends BitStringBase {
	@Override
	public final boolean isConstructed() {
		return false;
	}

	public static BitString fromParsed(TaggedObject value) {
		Asn1Primitive object = value.getObject();
		if (object instanceof BitString) {
			return getInstance(object);
		} else {
			// The first content octet is the count of unused bits in the last byte and the rest is
			// data, e.g. {0x03, 0xA0} gives pad 3 and data {0xA0}.
			OctetStringBase octets = (OctetStringBase) object;
			byte[] bytes = octets.getOctets();
			if (bytes.length > 0) {
				byte pad = bytes[0];
				byte[] data = new byte[bytes.length - 1];
				// When the content is only the pad octet, the data stays an empty array.
				if (data.length != 0) {
					System.arraycopy(bytes, 1, data, 0, bytes.length - 1);
				}

				return new BitString(data, pad);
			} else {
				throw new IllegalArgumentException("truncated BIT STRING detected");
			}
		}
	}

	public static BitString getInstance(Object value) {
		// Null and existing BitString values fall through to the cast and are returned as they
		// are.
		if (value != null && !(value instanceof BitString)) {
			if (value instanceof ParsedBitString) {
				BitStringBase parsed = (ParsedBitString) value;
				return new BitString(parsed.data, parsed.padBits);
			} else if (value instanceof byte[]) {
				try {
					return (BitString) Asn1Primitive.fromBytes((byte[]) value);
				} catch (Exception e) {
					throw new IllegalArgumentException("encoding error in getInstance: " + e.toString());
				}
			} else {
				throw new IllegalArgumentException("illegal object in getInstance: " + value.getClass().getName());
			}
		} else {
			return (BitString) value;
		}
	}

	@Override
	public final int encodedLength() {
		// Counts the tag byte, the length field for a content of data plus one pad octet, the pad
		// octet, and the data; for 4 data bytes the content length is 5.
		return 1 + StreamUtils3.byteCount(this.data.length + 1) + 1 + this.data.length;
	}

	@Override
	public final void encode(DerWriter out) throws IOException {
		byte[] bytes = BitStringBase.encodeBits(this.data, this.padBits);
		byte[] result = new byte[bytes.length + 1];
		result[0] = (byte) this.getPadBits();
		System.arraycopy(bytes, 0, result, 1, result.length - 1);
		// Tag 3 is the universal BIT STRING tag, written as a single byte.
		out.writeShortTagBytes(3, result);
	}

	/**
	 * A pad count of 0 means every bit of the last data byte is used.
	 */
	public BitString(byte[] data) {
		this(data, 0);
	}

	public BitString(byte[] data, int padBits) {
		super(data, padBits);
	}
}
