/*
 * An image XObject stream. The constructor only builds an ImageEncoder from the raw bytes.
 * beforeWrite decodes the image into this stream's buffer, builds a palette stream and a soft-mask
 * stream when the image has them, and on failure swaps in a placeholder image. writeExtraEntries
 * writes the image dictionary that points at those streams. writeExtra then writes both streams
 * after the image and drops them.
 */
package app.core;

public final class PdfImage extends PdfStreamObject implements NamedValue3
{
	public String name;
	public ImageEncoder imageData;
		
	public PdfStreamObject colorTable;
	
	/**
	 * The number of palette entries, which is set by decode and used for the indexed colour-space
	 * entry.
	 */
	public int colorCount;
	
	// Soft mask built from the image's alpha data, if it has any.
	public ImageXObjectStream softMask;
	
	public void decode() throws Exception
	{
		imageData.writeImage(getBuffer());
		
		// Each palette entry adds three bytes in red, green, blue order. For example, a 4-colour
		// palette writes 12 bytes.
		if (imageData.getPalette() != null && imageData.getPalette().length > 0)
		{
			Color2[] palette = imageData.getPalette();
			this.colorTable = new PdfStreamObject(getDocument());
			colorCount = palette.length;

			for (int c = 0; c < colorCount; c++)
			{
				colorTable.writeByte((byte)palette[c].red());
				colorTable.writeByte((byte)palette[c].green());
				colorTable.writeByte((byte)palette[c].blue());
			}
		}
		// The soft mask takes the width and height from the image dictionary and is built only
		// when alpha data is present.
		if (imageData.getAlphaData() != null && imageData.getAlphaData().length > 0)
		{
			softMask = new ImageXObjectStream(
				getDocument(), imageData.getAlphaData(), 
					imageData.getDictionary().getWidth(), 
					imageData.getDictionary().getHeight(), 
					imageData.isConverted());
		}
	}
	
	/**
	 * Swaps in the placeholder image from ImageFormats.loadNoImage and decodes again. A failure here
	 * is not caught.
	 */
	public void reloadImage() throws Exception
	{
		imageData = ImageEncoder.fromImageObject(getDocument(), 
			ImageFormats.loadNoImage(), null);
		decode();
	}
	
	public PdfImage(FormFieldContext document, String name, byte[] bytes, Margins options) throws Exception
	{
		super(document);
		imageData = ImageEncoder.fromImageObject(document, bytes, options);
		this.name = name;
	}
	
	@Override
	public String getValue()
	{
		return name;
	}
	
	/**
	 * The image's indirect reference, which the page's /XObject dictionary lists under the name.
	 */
	@Override
	public String getKey()
	{
		return getReference();
	}

	public void setOptions(AffineTransform transform)
	{
		imageData.addTransform(transform);
	}
	
	@Override
	public void writeExtraEntries(PdfWriter writer) throws Exception
	{
		writer.writeKeyValue("/Type", "/XObject");
		writer.writeKeyValue("/Subtype", "/Image");
		writer.writeIntKeyValue("/Width", imageData.getDictionary().getWidth());
		writer.writeIntKeyValue("/Height", imageData.getDictionary().getHeight());
		
		// In the indexed case the colour space becomes an array of the space name, DeviceRGB, the
		// highest palette index and the palette reference. For example, 256 colours give 255. This
		// relies on decode having set colorTable and colorCount.
		if (imageData.getColorType() == ColorType.indexed())
		{
			writer.writeKeyValue("/ColorSpace", Text2.format(
				"[{0}/DeviceRGB {1} {2}]", 
					imageData.getColorType().getColorSpaceName(), 
					colorCount - 1, colorTable.getReference()));
		}
		else
		{
			writer.writeKeyValue("/ColorSpace", imageData.getColorType().getColorSpaceName());
		}
		
		writer.writeIntKeyValue("/BitsPerComponent", imageData.getBitsPerComponent());
		
		// The mask reference is written only when decode produced a mask.
		if (softMask != null)
		{
			writer.writeKeyValue("/SMask", softMask.getReference());
		}
	}
	
	@Override
	public StreamFilter createTextFilter()
	{
		return imageData.createFilter();
	}
	
	@Override
	public void beforeWrite() throws Exception
	{
		// The narrower catch has to come first, because Java rejects it if it follows the
		// Exception catch. Both paths log an error and decode the placeholder. An exception thrown
		// by that second decode propagates.
		try
		{
			this.decode();
		}
		catch (IndexOutOfBoundsException e)
		{
			// This might be thrown if there is not enough memory.
			getDocument().logError("Not enough memory to load the image.");
			reloadImage();
		}
		catch (Exception e)
		{
			getDocument().logError("Image can not be processed. Possibly unsupported image format.");
			reloadImage();
		}
	}
	
	@Override
	public void writeExtra(Processor processor) throws Exception
	{		
		super.writeExtra(processor);
		
		// Each companion stream is written once and then cleared, so a repeated writeExtra does
		// not emit it again.
		if (this.colorTable != null)
		{
			this.colorTable.write(processor);
			this.colorTable = null;
		}
		
		if (this.softMask != null)
		{
			this.softMask.write(processor);
			this.softMask = null;
		}
	}
}
