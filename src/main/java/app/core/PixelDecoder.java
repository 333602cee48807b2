package app.core;

public final class PixelDecoder extends DelegatingStream
{
	public int width;
	public float scale;

	public int mode;
	
	public PixelDecoder(OutputPosition delegate, int width, float scale, int mode)
	{
		super(delegate);
		this.width = width;
		this.scale = scale;
		this.mode = mode;
	}
	
	/**
	 * Every write builds a new codec, prepared in this order, and passes it only the given slice
	 * of the buffer.
	 */
	@Override
	public void write(byte[] buffer, int offset, int length) throws Exception
	{	
		PixelCodec protocol = new PixelCodec();
		protocol.initialize();
		protocol.prepare();
		protocol.configure();
		protocol.process(java.util.Arrays.copyOfRange(buffer, offset, offset + length), width, scale, mode, super.getDelegate());
	}
}
