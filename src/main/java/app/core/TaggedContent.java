package app.core;

import java.io.IOException;

public final class TaggedContent implements ContentSource, TypeProvider {
	public final EntryIterator content;
	public final int tag;

	public TaggedContent(int tag, EntryIterator items) {
		this.tag = tag;
		this.content = items;
	}

	@Override
	public Asn1Primitive toPrimitive() {
		// Wraps IOException as an unchecked DerParseException so this method can keep a signature
		// that throws nothing.
		try {
			return createContent();
		} catch (IOException ex) {
			throw new DerParseException(ex.getMessage(), ex);
		}
	}

	@Override
	public Asn1Primitive createContent() throws IOException {
		// Iterates content anew on every call.
		return new ContextTaggedSequence(tag, content.readElements());
	}
}
