/*
 * Stream object for an 8-bit single-channel image: it adds XObject image entries to the stream
 * dictionary, writes the raw pixel bytes in beforeWrite, and compresses them through LzwParams
 * configured for one 8-bit colour per pixel and rows of width columns.
 */
package app.core;

public final class ImageXObjectStream extends PdfStreamObject
{
	public byte[] data;
	public int width;
	public int height;
	/**
	 * When set, a /Matte entry of [0 0 0] is added to the dictionary.
	 */
	public boolean hasMatte;

	public ImageXObjectStream(FormFieldContext document, byte[] data, int width, int height, boolean hasMatte) throws Exception
	{
		super(document);

		this.data = data;
		this.width = width;
		this.height = height;
		this.hasMatte = hasMatte;
	}

	@Override
	public void writeExtraEntries(PdfWriter pdfWriter) throws Exception
	{
		pdfWriter.writeKeyValue("/Type", "/XObject");
		pdfWriter.writeKeyValue("/Subtype", "/Image");
		pdfWriter.writeIntKeyValue("/Width", width);
		pdfWriter.writeIntKeyValue("/Height", height);
		pdfWriter.writeKeyValue("/ColorSpace", "/DeviceGray");
		pdfWriter.writeIntKeyValue("/BitsPerComponent", 8);
		if (hasMatte)
		{
			pdfWriter.writeKeyValue("/Matte", "[0 0 0]");
		}
	}

	@Override
	public StreamFilter createTextFilter()
	{
		LzwParams filterParam = new LzwParams();
		filterParam.setBitsPerComponent(8);
		// The column count equals the image width because each sample is one byte of one colour.
		filterParam.setColumns(width);
		filterParam.setColors(1);
		filterParam.setEarlyChange(true);
		return filterParam;
	}

	@Override
	public void beforeWrite() throws Exception
	{
		// The whole array is written; at one byte per pixel, a 100x50 image needs 5000 bytes.
		writeByteRange(data, data.length);
	}

}
