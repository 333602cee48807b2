/*
 * Writes its elements between a two-byte header and two trailing zero bytes. It reports a length
 * that counts those four bytes plus each element's encoded length.
 */
package app.core;

import java.io.IOException;
import java.util.Enumeration;

public final class SequenceEncoding extends SequenceBase {
	public SequenceEncoding() {
	}

	public SequenceEncoding(ItemList3 values) {
		super(values, false);
	}

	@Override
	public final int encodedLength() throws IOException {
		int length = 0;
		Enumeration<TypeProvider> e = getElements();
		while (e.hasMoreElements()) {
			TypeProvider encodable = e.nextElement();
			length += encodable.getType().encodedLength();
		}
		length += 2;
		return length + 2;
	}

	@Override
	public final void encode(DerWriter writer) throws IOException {
		writer.writeByte(49);
		writer.writeByte(128);
		Enumeration<TypeProvider> e = getElements();
		while (e.hasMoreElements()) {
			writer.writeElement(e.nextElement());
		}
		writer.writeByte(0);
		writer.writeByte(0);
	}
}
