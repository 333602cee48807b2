package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.StreamUtils2;

public final class MetafilePictureRecord extends PresentationObject
{
	public int mapMode;

	public int extentX;

	public byte[] imageData;

	public MetafilePictureRecord(byte[] imageData)
	{
		this.imageData = imageData;
	}

	public MetafilePictureRecord(BinaryReader reader) throws Exception
	{
		mapMode = reader.readInt32();

		extentX = reader.readInt32();

		// The stored size counts the two reserved words that follow it, 8 bytes in all. For
		// example, a stored 108 leaves 100 image bytes.
		int streamSize = reader.readInt32() - 8;// 2 reserved words before stream.
		reader.skipInt();
		reader.skipInt();
		// Checks that the bytes are available before the buffer is read.
		StreamUtils2.canRead(reader, streamSize);

		this.imageData = reader.readBytes(streamSize);
	}

	@Override
	public final void write(BinaryWriter writer) throws Exception
	{
		writer.writeIntLE(0x0501);
		writer.writeIntLE(0x0005);

		OleStorageHelper.writeOptionalString(writer, "METAFILEPICT");

		writer.writeIntLE(0x0000);
		writer.writeIntLE(0x0000);

		// stream size
		writer.writeIntLE(this.imageData.length + 8);

		// The size written just above includes these two 4-byte words, mirroring the minus 8 in
		// the reading constructor.
		writer.writeIntLE(0x0000);
		writer.writeIntLE(0x0000);

		// stream
		writer.writeBytes(this.imageData);
	}
}
