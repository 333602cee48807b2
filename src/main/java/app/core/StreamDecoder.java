/*
 * Prepares image bytes for output and writes them as a tagged block. decode picks or re-encodes
 * the data and records its width, height and source position; writeHeader and writeEndBlock emit
 * tagged fields around the data, and flush writes the data itself. decode must run first, since it
 * fills the fields the other methods write.
 */
package app.core;

public final class StreamDecoder 
{	
	private TextBodyProps2 writer;
	private long position = 0L;
	private int offset;
	private int length;
	private byte marker;
	private byte[] data;
	
	public StreamDecoder(TextBodyProps2 writer)
	{
		this.writer = writer;
	}
	
	public final void flush() throws Exception 
	{
		this.writer.writeByteArray(this.data);
	}

	public final void writeEndBlock() throws Exception
    {
        this.writer.writeByteTagged(this.marker);
        this.writer.writeAttribute((byte)'e');
        this.writer.writeShortTagged((short)0);
        this.writer.writeAttribute((byte)'m');
        this.writer.writeShortTagged((short)this.length);
        this.writer.writeAttribute((byte)'c');
    }

    public final void writeHeader() throws Exception
    {
        this.writer.writeByteTagged((byte)0);
        this.writer.writeAttribute((byte)'d');
        this.writer.writeByteTagged((byte)2);
        this.writer.writeAttribute((byte)'b');
        // offset and length hold the width and height that decode set.
        this.writer.writeShortTagged((short)this.offset);
        this.writer.writeAttribute((byte)'l');
        this.writer.writeShortTagged((short)this.length);
        this.writer.writeAttribute((byte)'k');
        this.writer.writeLongPair(this.position);
        this.writer.writeAttribute((byte)'g');
    }

    public final void decode(byte[] data, Margins margins, long sourcePos) throws Exception
    {
        this.position = sourcePos;

        LayoutRect metaData = ImageFormats.readInfo(data);

        boolean source = ImageFormats.detectFormat(data) == 5;

        // Bytes whose detected format is 5 are kept as they are; any other format leaves data null
        // until the re-encoding below.
        this.data = !source ? null : data;

        // Margins with any positive value crop the image, which forces re-encoding even for format
        // 5.
        boolean clip = margins != null && margins.hasAnyPositive();

        this.offset = metaData.getWidth();
        this.length = metaData.getHeight();

        // Re-encode only when the source bytes cannot be embedded unchanged or must be cropped.
        if (!source || clip) 
        {
            // With cropping, the cropped bitmap is rendered from the margins; otherwise the whole
            // source is decoded.
            BitmapImage bitmap = clip == true ? margins.renderBytes(data) : new BitmapImage(data);

            try 
            {
            	ByteBuffer2 buffer = new ByteBuffer2();
            	try
            	{
            		bitmap.saveCompressed(buffer, 90);
                    this.data = buffer.toBytes(); 
            	}
            	finally
            	{
            		buffer.close();
            	}           
                
                // The dimensions are taken again from the new bitmap, since cropping changes them.
                this.offset = bitmap.getWidth3();
                this.length = bitmap.getHeight3();
            } 
            finally 
            {
                // Closed in finally so the bitmap is released even when compression throws.
                bitmap.close();
            }
        }
        
        this.marker = 0x02;
    }
}
