package app.core;

import java.io.IOException;

public final class TaggedEncoding extends TaggedObject {
	public static final byte[] emptyContent;

	static {
		emptyContent = new byte[0];
	}

	public TaggedEncoding(boolean explicit, int tagNo, TypeProvider obj) {
		super(explicit, tagNo, obj);
	}

	/**
	 * Explicit and declared objects are constructed; otherwise the wrapped value's own form
	 * decides.
	 */
	@Override
	public final boolean isConstructed() {
		if (!explicit) {
			if (declared) {
				return true;
			}
			Asn1Primitive primitive = value.getType().toPrimitive();
			return primitive.isConstructed();
		} else {
			return true;
		}
	}

	/**
	 * Must agree with encode byte for byte. The implicit form reuses the value's length minus
	 * one byte, e.g. 5 bytes with a tag length of 1 gives 5.
	 */
	@Override
	public final int encodedLength() throws IOException {
		if (!explicit) {
			Asn1Primitive primitive = value.getType().toPrimitive();
			int length = primitive.encodedLength();
			if (declared) {
				return StreamUtils3.byteCount(length) + StreamUtils3.lengthOfInt(tag) + length;
			}
			return length - 1 + StreamUtils3.lengthOfInt(tag);
		} else {
			return 1 + StreamUtils3.lengthOfInt(tag);
		}
	}

	@Override
	public final void encode(DerWriter asn1Out) throws IOException {
		if (!explicit) {
			Asn1Primitive primitive = value.getType().toPrimitive();
			if (declared) {
				// 160 is 0xA0, the context-specific constructed tag class in DER.
				asn1Out.writeTag(160, tag);
				asn1Out.writeLength(primitive.encodedLength());
				asn1Out.writeElement(primitive);
			} else {
				asn1Out.writeTag(primitive.isConstructed() ? 160 : 128, tag);
				asn1Out.writeObject(primitive);
			}
		} else {
			// Writes the tag with no content bytes, matching the explicit branch of
			// encodedLength.
			asn1Out.writeTaggedBytes(160, tag, emptyContent);
		}
	}
}
