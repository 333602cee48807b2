package app.layout;

/**
 * Decoder that passes byte ranges to its reader.
 */
public final class ByteReader extends ByteDecoder2
{
	/**
	 * initialize a new byte reader.
	 * @param p_p_imgFile Source element.
	 * @param p_p_imgView Image view to attach this converter to.
	 */
	public ByteReader(DrawingElement p_p_imgFile, ImageResource p_p_imgView)
	{
		super(p_p_imgFile, p_p_imgView);
	}

	/**
	 * decode the given byte range to text.
	 */
	@Override
	public final String decode(byte[] p_b, int p_offset, int p_len, boolean p_flush)
		throws Exception
	{
		// All arguments go unchanged to reader.writeBytes with this decoder's config, and its
		// result is returned as is.
		return reader.writeBytes(config, p_b, p_offset, p_len, p_flush);
	}
}
