/*
 * Fills the node's attributes from a binary stream, either given directly or opened as the
 * contents stream of a compound storage, using a 32-bit flag mask read after a 4-byte prefix.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.CompoundStorage;

/**
* The property container/part/sub-storage
*/
public final class ProfileHeaderTable extends TypedNode
{

	public ProfileHeaderTable(CompoundStorage storage) throws Exception
	{
		this(new BinaryReader(storage.openStream("contents")));

	}	

	public ProfileHeaderTable(BinaryReader cas) throws Exception
	{
		cas.readUInt16();
		cas.readUInt16();
		
		long propertyFlags = cas.readUInt32();
		// Keeps the low 32 bits; a mask with bit 31 set becomes a negative int with every bit
		// pattern left intact.
		int flags = (int)(propertyFlags & 0xFFFFFFFFL);
		
		BinaryRecordReader prop = new BinaryRecordReader(cas, this.attributes);
		prop.flags = flags;
		
		// Each call passes one mask bit, a width of 1, 2 or 4, and an attribute id; all of them
		// share the reader, so their order matters.
		prop.readValue(1, 4, 31000);
		prop.readValue(2, 4, 31005);
		prop.readValue(4, 4, 31010);
		prop.readValue(0x10, 1, 31045);
		prop.readValue(0x20, 4, 31160);
		prop.readValue(0x40, 4, 31165);
		prop.readValue(0x80, 4, 31170);
		prop.readValue(0x200, 4, 31175);
		prop.readValue(0x400, 4, 31180);
		prop.readValue(0x800, 4, 31185);
		prop.readValue(0x1000, 4, 31186);
		prop.readValue(0x2000, 4, 31190);
		prop.readValue(0x4000, 2, 31490);
		prop.readValue(0x8000, 2, 31195);
		prop.readValue(0x10000, 2, 31070);	
		prop.readRecord(flags & 8, 31025);
    }

	@Override
	public final int computeType()
	{
		return 12;
	}

}
