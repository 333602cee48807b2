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
	 * Explicit and declared objects report primitive; otherwise the wrapped value's primitive form
	 * decides.
	 */
	@Override
	public final boolean isPrimitive() {
		if (!explicit) {
			if (declared) {
				return true;
			}
			ContentNode primitive = value.getType().toPrimitive();
			return primitive.isPrimitive();
		} else {
			return true;
		}
	}

	/**
	 * Must agree with encodeTo byte for byte. The implicit form reuses the value's length minus
	 * one byte, e.g. 5 bytes with a tag length of 1 gives 5.
	 */
	@Override
	public final int getEncodedLength() throws IOException {
		if (!explicit) {
			ContentNode primitive = value.getType().toPrimitive();
			int length = primitive.getEncodedLength();
			if (declared) {
				return StreamUtils3.byteCount(length) + StreamUtils3.lengthOfInt(tag) + length;
			}
			return length - 1 + StreamUtils3.lengthOfInt(tag);
		} else {
			return 1 + StreamUtils3.lengthOfInt(tag);
		}
	}

	@Override
	public final void encodeTo(DerWriter asn1Out) throws IOException {
		if (!explicit) {
			ContentNode primitive = value.getType().toPrimitive();
			if (declared) {
				// 160 is 0xA0, the context-specific constructed tag class in DER.
				asn1Out.writeTag(160, tag);
				asn1Out.writeLength(primitive.getEncodedLength());
				asn1Out.writeElement(primitive);
			} else {
				asn1Out.writeTag(primitive.isPrimitive() ? 160 : 128, tag);
				asn1Out.writeObject(primitive);
			}
		} else {
			// Writes the tag with no content bytes, matching the explicit branch of
			// getEncodedLength.
			asn1Out.writeTaggedBytes(160, tag, emptyContent);
		}
	}
}
