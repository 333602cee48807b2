package app.layout;

import app.core.BinaryReader;
import app.core.CompoundStorage;

/**
 * A spin button form control: the property set of a scroll bar without the large change and
 * the proportional thumb. Built from its storage or from the form's object stream.
 */
public final class SpinButtonControl extends TypedNode
{
	/**
	 * Reads the properties from the "contents" stream of the storage.
	 */
	public SpinButtonControl(CompoundStorage storage) throws Exception
	{
		this(new BinaryReader(storage.openStream("contents")));
	}

	public SpinButtonControl(BinaryReader reader) throws Exception
	{
		// The first two 16-bit values are read and discarded.
		reader.readUInt16();
		reader.readUInt16();

		int flags = (int)(reader.readUInt32() & 0xFFFFFFFFL);

		// Each flag bit selects an optional value; the reads follow the stream order. Bit 0x10
		// is unused.
		BinaryRecordReader prop = new BinaryRecordReader(reader, this.attributes);
		prop.flags = flags;

		prop.readValue(0x1, 4, 31000);
		prop.readValue(0x2, 4, 31005);
		prop.readValue(0x4, 4, 31010);
		prop.readValue(0x20, 4, 31160);
		prop.readValue(0x40, 4, 31165);
		prop.readValue(0x80, 4, 31170);
		prop.readValue(0x100, 4, 31175);
		prop.readValue(0x200, 4, 31180);
		prop.readValue(0x400, 4, 31185);
		prop.readValue(0x800, 4, 31190);
		prop.readValue(0x1000, 4, 31195);
		prop.readValue(0x2000, 2, 31070);
		prop.readValue(0x4000, 1, 31045);
		// The size follows the values when bit 0x8 is set.
		prop.readRecord(flags & 8, 31025);
	}

	@Override
	public final int computeType()
	{
		return 5;
	}
}
