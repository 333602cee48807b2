/*
 * Keeps a sequence as its encoded bytes until an element is needed. size, getObjectAt and the
 * object getters parse the bytes once into the element list. encode and encodedLength use the raw
 * bytes directly, and elements enumerates them without parsing.
 */
package app.core;

import java.io.IOException;
import java.util.Enumeration;

public final class LazyDerSequence extends AsnSequence {

	public byte[] content;

	@Override
	public final Asn1Primitive getDerObject() {
		if (this.content != null)
			expand();
		return super.getDerObject();
	}

	@Override
	public final Asn1Primitive getBerObject() {
		if (this.content != null)
			expand();
		return super.getBerObject();
	}

	@Override
	public final int encodedLength() throws IOException {
		if (this.content != null)
			return 1 + StreamUtils3.byteCount(this.content.length) + this.content.length;
		return super.getDerObject().encodedLength();
	}

	@Override
	public final void encode(DerWriter writer) throws IOException {
		if (this.content != null) {
			writer.writeShortTagBytes(48, this.content);
			return;
		}
		super.getDerObject().encode(writer);
	}

	@Override
	public final synchronized Enumeration elements() {
		if (this.content == null)
			return super.elements();
		// Enumerates straight from the bytes, so the sequence stays unparsed and content is kept.
		return new DerEnumeration(this.content);
	}

	@Override
	public final synchronized int size() {
		if (this.content != null)
			expand();
		return super.size();
	}

	@Override
	public final synchronized TypeProvider getObjectAt(int position) {
		if (this.content != null)
			expand();
		return super.getObjectAt(position);
	}

	// Parses the still-encoded content into the element list and drops the raw bytes.
	public final void expand() {
		DerEnumeration enumeration = new DerEnumeration(this.content);
		while (enumeration.hasMoreElements()) {
			this.objects.addElement(enumeration.nextElement());
		}
		// Clearing content sends every later call to the parsed list, so parsing happens at most
		// once.
		this.content = null;
	}

	public LazyDerSequence(byte[] start) throws IOException { this.content = start; }
}
