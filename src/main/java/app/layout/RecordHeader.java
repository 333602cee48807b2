/*
 * Parses a record header: an unsigned 16-bit index, then a word that packs a 13-bit level and a
 * flag bit.
 */
package app.layout;

import app.core.BinaryReader;

public final class RecordHeader
{
	public int index;

	public int level;

	public boolean flagged;

	public RecordHeader()
	{
	}

	public RecordHeader(BinaryReader binReader) throws Exception
	{
		this.index = binReader.readShort() & 0xFFFF;
		int levels = binReader.readShort() & 0xFFFF;
		// Mask 0x1FFF keeps bits 0 to 12, so level ranges from 0 to 8191; bits 13 and 15 are
		// ignored.
		this.level = levels & 0x1FFF;
		this.flagged = (levels & 0x4000) != 0;
	}
}
