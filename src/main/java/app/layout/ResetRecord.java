/*
 * An OfficeArt record whose body is a single little-endian 32-bit int; reset sets that int to
 * Integer.MIN_VALUE.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

public final class ResetRecord extends OfficeArtRecord
{
	public int value;

	public ResetRecord()
	{
		super(61456, 0);

	}

	@Override
	public final void readBody(BinaryReader reader) throws Exception
	{
		value = reader.readIntLE();
	}

	@Override
	public final void writeBody(BinaryWriter w) throws Exception
	{
			w.writeIntLE(value);
	}

	public final void reset()
	{
		value = Integer.MIN_VALUE;
	}
}
