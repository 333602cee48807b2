/*
 * Reads and writes a BLIP store entry: a fixed 36-byte block of fields, then optional nested
 * records inside the same record, with the blip kept in blip. readBody and writeHeaderFields use
 * the same field order and widths, so a change to one must be mirrored in the other. writeBlip and
 * readBlipAtOffset handle a blip stored elsewhere and linked through fileOffset.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.ComponentLocator;

/**
 * OfficeArt BLIP store entry record.
 */
public final class OfficeArtBlipRecord extends OfficeArtRecord
{
	public int blipType;

	public int tag;

	public byte[] uid;

	public int size;

	public int sizeX;

	public int sizeY;

	public int fileOffset;

	public int flags1;

	public int nameLength;

	public int flags2;

	public int flags3;

	public ValueRecord blip;

	public boolean hasBlip;

	public OfficeArtBlipRecord()
	{
		// Passes record type 61447 and version 2 to the base header.
		super(61447, 2);
	}

	@Override
	public final void readBody(BinaryReader reader) throws Exception
	{
		// End of this record's data.
		int length = (int) (reader.getStream().getPosition() + getHeader().getLength());

		this.blipType = reader.readByte() & 0xff;
		this.tag = reader.readByte() & 0xff;
		this.uid = reader.readBytes(16);
		this.size = reader.readShortLE();
		this.sizeX = reader.readIntLE();
		this.sizeY = reader.readIntLE();
		this.fileOffset = reader.readInt();
		this.flags1 = reader.readByte() & 0xff;
		this.nameLength = reader.readByte() & 0xff;
		this.flags2 = reader.readByte() & 0xff;
		this.flags3 = reader.readByte() & 0xff;

		// Entries with a name make reading fail instead of being skipped.
		if (this.nameLength > 0)
		{
			throw new IllegalStateException("Found a BLIP with a name and this is not yet supported.");
		}

		// Every nested record up to the end position is read. hasBlip becomes true once any record
		// exists, even if none is a ValueRecord, and the last ValueRecord read is the one kept.
		while (reader.getStream().getPosition() < length)
		{
			this.hasBlip = true;
			ValueRecord blip;
			blip = ComponentLocator.tryCast(OfficeArtRecordFactory.createRecord(reader, getErrorListener()), ValueRecord.class);
			if (blip != null)
			{
				// Records of other types are ignored.
				this.blip = blip;
			}
		}
	}

	@Override
	public final void writeBody(BinaryWriter writer) throws Exception
	{
		// Save initial position in stream.
		int blipStart = (int) writer.getSink().getPosition();
		// When hasBlip is false, only the fields are written, and sizeX keeps whatever value it
		// already held.
		writeHeaderFields(writer);

		// We will need to update header afterwards.
		if (this.hasBlip)
		{
			// Write the blip, then rewrite the header fields with its size.
			this.sizeX = this.blip.writeRecord(writer);
			int end = (int) writer.getSink().getPosition();
			writer.getSink().writeLong(blipStart);
			writeHeaderFields(writer);
			writer.getSink().writeLong(end);
		}
	}

	public final void readBlipAtOffset(BinaryReader reader) throws Exception
	{
		// Nothing to read without an offset, a size or a type.
		if ((this.fileOffset & 0xffffffffL) == 0xffffffffL || this.sizeY == 0 || this.blipType == 0)
		{
			return;
		}

		// The mask reads fileOffset as unsigned; for example, a stored -1 becomes 4294967295
		// rather than a negative number.
		reader.getStream().writeLong(this.fileOffset & 0xffffffffL);
		// Unlike readBody, the tryCast result is assigned here without a null check.
		this.blip = ComponentLocator.tryCast(OfficeArtRecordFactory.createRecord(reader, getErrorListener()), ValueRecord.class);
	}

	public final void writeHeaderFields(BinaryWriter writer) throws Exception
	{
		writer.writeByte((byte) this.blipType);
		writer.writeByte((byte) this.tag);
		writer.writeBytes(this.uid);
		writer.writeShortLE((short) this.size);
		writer.writeIntLE(this.sizeX);
		writer.writeIntLE(this.sizeY);
		// Written with writeInt rather than writeIntLE, which matches readInt in readBody.
		writer.writeInt((int) (this.fileOffset & 0xffffffffL));
		writer.writeByte((byte) this.flags1);
		writer.writeByte((byte) this.nameLength);
		writer.writeByte((byte) this.flags2);
		writer.writeByte((byte) this.flags3);
	}

	public final void writeBlip(BinaryWriter writer) throws Exception
	{
		// Record where the blip starts, then write it.
		this.fileOffset = (int) writer.getSink().getPosition();
		// fileOffset was set to the sink position just before this write, so it points at the
		// start of the blip record, and sizeX receives its full written length.
		this.sizeX = this.blip.writeRecord(writer);
	}

	public final void setHasBlip(boolean newValue)
	{
		this.hasBlip = newValue;
	}

	public final void setBlip(ValueRecord value)
	{
		blip = value;
	}

	public final ValueRecord getBlip()
	{
		return blip;
	}

	public final boolean isHasBlip()
	{
		return hasBlip;
	}
}
