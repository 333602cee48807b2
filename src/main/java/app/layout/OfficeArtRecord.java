package app.layout;

import app.core.ArrayUtils;
import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.Text2;

/**
 * Base class for OfficeArt records made of a header and a body.
 */
public abstract class OfficeArtRecord
{
	/**
	 * Static, so setting it affects every record read afterwards.
	 */
	public static boolean retainRawData;

	public EsHeader header = new EsHeader();

	public ItemVisitor errorListener;

	public byte[] rawData;

	public OfficeArtRecord(int type, int version)
	{
		this();

		this.header.setType(type);
		this.header.setVersion(version);
	}

	public OfficeArtRecord()
	{
	}

	/**
	 * An application defined callback for the structure to output errors and warnings to.
	 */
	public final ItemVisitor getErrorListener()
	{
		return errorListener;
	}

	public abstract void readBody(BinaryReader reader) throws Exception;

	public abstract void writeBody(BinaryWriter writer) throws Exception;

	/**
	 * The header is written twice. The first write reserves its space with a stale length, then
	 * the sink seeks back to patch it, so the sink must be seekable. Returns header plus body
	 * size.
	 */
	public final int writeRecord(BinaryWriter writer) throws Exception
	{
		// Record the initial offset into the stream.
		int start = (int) writer.getSink().getPosition();

		// First write the header, but we'll overwrite with real length later.
		header.write(writer);

		// Get the start of the internal record data.
		int dataStart = (int) writer.getSink().getPosition();

		// Write the body of the record.
		writeBody(writer);

		// Get the position where we finished writing out the body data.
		int finish = (int) writer.getSink().getPosition();

		// Patch up the length of the real data section.
		header.setLength(finish - dataStart);

		// Seek back to the beginning of the header and re-write it.
		writer.getSink().align(start, 0);
		header.write(writer);

		// Skip to the end of the record.
		writer.getSink().align(finish, 0);

		return finish - start;
	}

	public final void readRecord(EsHeader iHeader, BinaryReader reader, ItemVisitor errorListeners) throws Exception
	{
		// Store the header.
		this.header = iHeader;

		// Store the error listener.
		this.errorListener = errorListeners;

		int offset = (int) reader.getStream().getPosition();
		readBody(reader);

		// Check that we read the correct number of bytes and log informative error if not.
		int bytesRead = (int) reader.getStream().getPosition() - offset;
		// A length mismatch only produces a warning. Reading continues.
		if (bytesRead != this.header.getLength())
		{
			if (this.errorListener != null)
			{
				errorListener.visitItem(new WarningInfo(16777216, 0xa, "Read wrong number of bytes from OfficeArt record, ignored."));
			}
		}

		// The stream is rewound and the body is read again, so the position ends at offset plus
		// the header length, whatever readBody consumed.
		if (retainRawData)
		{
			// Keep the raw record bytes for debugging.
			reader.getStream().writeLong(offset);
			this.rawData = reader.readBytes(this.header.getLength());
		}
	}

	/**
	 * Record header.
	 */
	public final EsHeader getHeader()
	{
		return this.header;
	}

	@Override
	public String toString()
	{
		// rawData is null unless retainRawData was set during the read.
		return Text2.format("{0}, Header:{1}, Data:{2}", getClass().getName(), this.header.toString(), ArrayUtils.toHexDump(this.rawData));
	}
}
