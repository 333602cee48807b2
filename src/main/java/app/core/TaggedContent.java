/*
 * Builds a context-tagged sequence from a tag and the elements read from an EntryIterator. getType
 * rethrows any IOException from that read as a DerParseException.
 */
package app.core;

import java.io.IOException;

public final class TaggedContent implements StreamSource, TypeProvider {
	public final EntryIterator content;
	public final int tag;

	public TaggedContent(int tag, EntryIterator items) {
		this.tag = tag;
		this.content = items;
	}

	@Override
	public Asn1Primitive getType() {
		try {
			return buildPrimitive();
		} catch (IOException ex) {
			throw new DerParseException(ex.getMessage(), ex);
		}
	}

	@Override
	public Asn1Primitive buildPrimitive() throws IOException {
		return new ContextTaggedSequence(tag, content.readElements());
	}
}
