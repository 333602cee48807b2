/*
 * Holds an application-class ASN.1 tagged value and writes its class bits, tag number and raw
 * contents through a DerWriter.
 */
package app.core;

import java.io.IOException;

// Class: ApplicationTaggedObject
// Base class: PrimitiveTaggedObject

public final class ApplicationTaggedObject extends PrimitiveTaggedObject
{
	// Constructors
	public ApplicationTaggedObject(boolean constructed, int tagNo, byte[] contents)
	{
		super(constructed, tagNo, contents);
	}

	// Methods
	@Override
	public final void encode(DerWriter writer) throws IOException
	{
		// 96 is the application class with the constructed bit set, and 64 is the same class
		// without it.
		writer.writeTaggedBytes(this.constructed ? 96 : 64, this.tagNo, this.contents);
	}
}
