/*
 * Encodes a DER SET. The content length is the sum of the elements' encoded lengths, computed once
 * and cached. encode writes the SET tag and that length, then each element in enumeration order
 * through a definite-length writer over the same stream.
 */
package app.core;

import java.io.IOException;
import java.util.Enumeration;

public final class DerSet extends SequenceBase {

	/**
	 * -1 marks the content length as not yet computed.
	 */
	public int cachedLength = -1;

	public DerSet() {

	}

	public DerSet(ItemList3 elements) {
		super(elements, false);
	}

	@Override
	public final int encodedLength() throws IOException {
		int length = this.contentLength();
		// Adds the tag byte and the length field, e.g. a 10-byte content gives 1 + 1 + 10 = 12
		// when the length fits in one byte.
		return 1 + StreamUtils3.byteCount(length) + length;
	}

	@Override
	public final void encode(DerWriter out) throws IOException {
		DerWriter derOut = out.createDefiniteStream();
		int length = this.contentLength();
		// 49 is 0x31, the universal SET tag with the constructed bit set.
		out.writeByte(49);
		out.writeLength(length);
		Enumeration objects = this.getObjects();

		while (objects.hasMoreElements()) {
			// Elements are written in the order getObjects returns them; no sorting happens here.
			derOut.writeElement((TypeProvider) objects.nextElement());
		}

	}

	public final int contentLength() throws IOException {
		if (this.cachedLength < 0) {
			int length = 0;
			Enumeration objects = this.getObjects();

			while (objects.hasMoreElements()) {
				length += ((TypeProvider) objects.nextElement()).getType()
						.toPrimitive().encodedLength();
			}

			this.cachedLength = length;
		}

		return this.cachedLength;
	}
}
