/*
 * Reads two 16-bit values, masking each into 0 to 65535, and writes them back as shorts in the
 * same X-then-Y order; values above 65535 lose their high bits.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

// Holds a pair of unsigned 16-bit offsets.
public final class OffsetPair implements ElementHandler4
{
	public int offsetX;
	public int offsetY;

	public OffsetPair()
	{
	}

	@Override
	public final void handle(BinaryWriter wr) throws Exception
	{
		wr.writeShort((short) offsetX);
		wr.writeShort((short) offsetY);
	}

	public OffsetPair(BinaryReader r) throws Exception
	{
		offsetX = r.readShort() & 0xffff;
		offsetY = r.readShort() & 0xffff;
	}
}
