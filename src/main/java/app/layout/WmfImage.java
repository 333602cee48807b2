package app.layout;

/**
 A metafile image record. The image data is read on request and written 
 compressed when larger than 16384 bytes.
 */
public final class WmfImage  extends ValueRecord
{
	public PayloadReader reader;
	public byte[] data;
	
	public WmfImage() {}
	
	/**
	 Reads the record from the stream. The image data itself is only read 
	 on request.
	 @param reader Document stream.
	 */
	@Override
	public final void readBody(app.core.BinaryReader reader) throws Exception
	{
		// Only the header values are read now. The payload position is kept, and the stream skips
		// to the record end, so the reader's stream must stay usable until toBytes.
		int offset = (int)reader.getStream().getPosition();
		readValues(reader);
		this.reader = new PayloadReader(reader, (int)reader.getStream().getPosition());
		reader.getStream().writeLong(offset + getHeader().getLength());
	}
	
	/**
	 Writes the record and the image data to the stream.
	 @param writer Document stream.
	 */
	@Override
	public final void writeBody(app.core.BinaryWriter writer) throws Exception
	{
		// The length of the stripped data is written first and is used as the decompressed size on
		// read.
		byte[] exp = app.core.ImageFormats.stripWmfHeader(data);
		super.writeValues(writer);
		writer.writeIntLE(exp.length);
		
		// The bounds come from the unstripped data.
		app.core.LayoutRect rect = app.core.ImageFormats.readInfo(data);
		writer.writeIntLE(rect.getX());
		writer.writeIntLE(rect.getY());
		writer.writeIntLE(rect.getRight());
		writer.writeIntLE(rect.getBottom());
		writer.writeIntLE(rect.getRoundedWidthInPoints());
		writer.writeIntLE(rect.getRoundedHeightInPoints());
		
		// Above 16384 bytes the data is deflated and tagged with mode byte 0. Otherwise it is
		// stored as is and tagged 0xfe. The reader uses only the first of the two bytes.
		if (exp.length > 0x4000)
		{
			app.core.ByteBuffer2 input = new app.core.ByteBuffer2(exp);
			app.core.ByteBuffer2 mem = new app.core.ByteBuffer2();
			app.core.ZlibUtil.deflateInto(input, mem, 1);
			// The size field holds the compressed length, not the stripped length written above.
			writer.writeIntLE((int)mem.getLength());
			writer.writeByte((byte)0);
			writer.writeByte((byte)0xfe);
			writer.writeBytesRange(mem.getBuffer(), 0, 
				(int)mem.getLength());
			mem.close();
			input.close();
		}
		else
		{
			writer.writeIntLE(exp.length);
			writer.writeByte((byte)0xfe);
			writer.writeByte((byte)0xfe);
			writer.writeBytes(exp);
		}
	}
	
	/**
	 Retrieves the image as a byte array, reading it from the stream on 
	 first use.
	 */
	@Override
	public final byte[] toBytes() throws Exception
	{
		// Read on first call only. It stays null when there is neither data nor reader.
		if (data == null && reader != null)
			data = reader.readBytes();
		return data;
	}
	
	/**
	 Creates a new image.
	 @param imageId Id assigned to the image.
	 @param inputData Image data.
	 */
	public WmfImage(app.core.ByteArrayKey imageId, byte[] inputData) throws Exception
	{
		super(imageId);
		setFormat(CharsetMapping.getPrq(
			app.core.ImageFormats.detectFormat(inputData)));
		int format = getFormatCode();
		// Only format codes 2, 3 and 4 are accepted.
		if (format != 2 && format != 3 && format != 4)
			throw new IllegalStateException("Not expecting this image format here.");
		
		data = inputData;
	}
	
	@Override
	public final int getLength() {
		return 0xff;
	}
	
	/**
	 A reader for the image data at a stream offset.
	 */
	public static final class PayloadReader
	{
		public app.core.BinaryReader stream;
		public int offset;
		
		public PayloadReader(app.core.BinaryReader stream, int offset)
		{
			this.stream = stream;
			this.offset = offset;
		}
		
		/**
		 Reads the image bytes.
		 @return The loaded image in decompressed form, or null if empty.
		 */
		public final byte[] readBytes() throws Exception
		{
			// Seeks itself, so it works whatever the stream's current position.
			stream.getStream().writeLong(offset);
			
			// Read image header.
			int length = stream.readInt();
			// The six ints come in the same order writeBody writes them.
			app.core.LayoutRect rect = app.core.LayoutRect.fromEmu(
				stream.readInt(), stream.readInt(), stream.readInt(), 
				stream.readInt(), stream.readInt(), stream.readInt());
			
			// Read the stored data.
			int size = stream.readInt();
			// An empty payload returns null before reading the mode bytes.
			if (size <= 0)
				return null;
			int mode = stream.readByte() & 0xff;
			stream.readByte();
			byte[] image = stream.readBytes(size);
			switch(mode)
			{
				case 0:
					try {
						image = app.core.ZlibUtil.decompress(image, length);
					} catch (Exception ex) {
						// Corrupt compressed data gives a placeholder image instead of an
						// exception.
						image = app.core.ImageFormats.loadNoImage();
					}
					break;
				case 0xfe:
					break;
				default:
					throw new IllegalStateException(
						"Invalid metafile compression method.");
			}
			// PCX data gets a TIFF header built from the stored bounds.
			return app.core.ImageFormats.isPcxBytes(image) ? 
				app.core.ImageFormats.buildTiffHeader(image, rect) : image;
		}
	}
}
