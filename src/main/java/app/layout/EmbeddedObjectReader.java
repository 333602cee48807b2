/*
 * Supplies a TypedLookup, constructed with 4, whose items are OffsetPair objects read from a
 * BinaryReader.
 */
package app.layout;

import app.core.BinaryReader;

public final class EmbeddedObjectReader extends TypedLookup<OffsetPair>
{
	public EmbeddedObjectReader()
	{
		super(4);
	}

	@Override
	public final ElementHandler4 createItem(BinaryReader data)
			throws Exception
	{
		return new OffsetPair(data);
	}
}
