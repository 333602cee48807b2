/*
 * Wraps an EntryIterator and encodes its elements as a DER sequence.
 */
package app.core;

import java.io.IOException;

public final class PropertyRecord implements ExtendedWritable
{
	public EntryIterator iterator;

	public PropertyRecord(final EntryIterator iterator) {
		this.iterator = iterator;
	}

	@Override
	public final Asn1Primitive getType() {
		try {
			return this.buildPrimitive();
		}
		catch (IOException ex) {
			// Only the message is carried over, so the IOException's stack trace and type are lost
			// to callers of getType.
			throw new IllegalStateException(ex.getMessage());
		}
	}

	@Override
	public final Asn1Primitive buildPrimitive() throws IOException {
		return new DerSequence(this.iterator.readElements());
	}
}
