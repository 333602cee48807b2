/*
 * Reads a record header from a parser: a short tag first, then an int length.
 */
package app.core;

public final class HeaderRecord
{
	public short tag;
	public int length;

	public final int getLength()
	{
		return this.length;
	}

	public final short getTag()
	{
		return this.tag;
	}

	public final void read(ContentStreamParser parser) throws Exception
	{
		this.tag = parser.readShort();
		this.length = parser.readInt();
	}
}
