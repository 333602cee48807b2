/*
 * Reads and writes a property set: a header, a class id, and a table of section format ids with
 * offsets, followed by the section data. The writer builds the table and gathers section bytes in
 * a side buffer, then appends them. The reading constructor collects all ids and offsets first,
 * then parses each section from its offset.
 */
package app.core;

public final class PropertySet
{
	public app.core.ClassId classId = app.core.ClassId.EMPTY;

	public java.util.ArrayList<app.core.PropertySection> entries = new java.util.ArrayList<app.core.PropertySection>();

	public final java.util.ArrayList<app.core.PropertySection> getEntries()
	{
		return this.entries;
	}

	public final void write(OutputPosition stream)
		throws java.lang.Exception
	{
		var encoding = app.core.StringEncoder.getUnicode();

		var writer = new app.core.BinaryWriter(stream, encoding);

		// The header is a 0xfffe marker, a zero format word, then 0x00020105. The reader accepts
		// only a zero format word.
		writer.writeShort((short)0xfffe);
		writer.writeShort((short)0);

		writer.writeInt(0x00020105);

		writer.writeBytes(this.classId.toByteArray());
		writer.writeIntLE(this.entries.size());

		// Each table entry takes 20 bytes: a 16-byte id and a 4-byte offset. Data therefore starts
		// right after the table. With the position at 28 and two sections of 10 and 30 bytes, the
		// offsets come out as 68 and 78.
		var startOffset = ((int)stream.getPosition()) + (this.entries.size() * 20);

		var property = new app.core.ByteBuffer2();

		for (var i = 0; i < this.entries.size(); i++)
		{
			var current = this.entries.get(i);

			writer.writeBytes(current.getFormatId().toByteArray());
			writer.writeIntLE((int)property.getLength() + startOffset);

			var bytes = current.getData();
			property.write(bytes, 0, bytes.length);
		}

		stream.write(property.getBuffer(), 0, (int)property.getLength());
	}

	public PropertySet(OutputPosition stream, int maxLength)
		throws java.lang.Exception
	{
		// Calls writeLong with 0 on the stream before the header is read, just as writeLong is
		// called with each section's offset below.
		stream.writeLong(0L);

		app.core.BinaryReader binaryReader = new app.core.BinaryReader(stream, app.core.StringEncoder.getUnicode());

		binaryReader.readShort();
		final var format = binaryReader.readShort();

		if (format != 0)
			throw new UnsupportedOperationException("Cannot read property set in this format.");

		binaryReader.readInt();
		this.classId = new app.core.ClassId(binaryReader.readBytes(16));

		final var size = binaryReader.readIntLE();

		// A negative count, or one above maxLength, leaves the set with its class id but no
		// sections, and nothing further is read.
		if (size < 0 || size > maxLength)
			return;

		final ClassId[] incomingPropertyTypes = new ClassId[size];
		final int[] offsets = new int[size];

		for (var i = 0; i < size; ++i)
		{
			incomingPropertyTypes[i] = new ClassId(binaryReader.readBytes(16));
			offsets[i] = binaryReader.readIntLE();
		}

		// All table entries are read before any section is parsed, because parsing a section moves
		// the stream away from the table.
		for (int i = 0; i < size; ++i)
		{
			binaryReader.getStream().writeLong(offsets[i]);

			app.core.ListUtils.addAndGetIndex(this.entries, new app.core.PropertySection(incomingPropertyTypes[i], binaryReader));
		}
	}

	public PropertySet()
	{
	}
}
