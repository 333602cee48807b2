package app.core;

/**
 * GDI+ based metafile reader.<br>
 */
public final class EmfRenderer extends MetafileReader {
	/**
	 * Constructs a new instance.
	 * 
	 * @param header  The image header data.
	 * @param context Current stream parser context.
	 */
	public EmfRenderer(MetafileReader2 header, StreamContext context) {
		super(header, context);
	}

	/**
	 * Renders the metafile into an image node; returns null when GDI+ fails.
	 */
	@Override
	public GraphicsState6 parse() throws Exception {
		try {
			// Packs width into the low 32 bits and height into the high 32 bits.
			long resolution = FloatBits.packFloats(getHeader().getWidth(), getHeader().getHeight());
			float hRes = Float.intBitsToFloat((int) resolution), vRes = FloatBits.unpackHighFloat(resolution);
			boolean hr = MathUtil.isEqual(hRes, 0.0), vr = MathUtil.isEqual(vRes, 0.0);
			// A zero axis takes the other axis's value. When both are zero, each axis falls back
			// to 96.
			if (hr && !vr)
				resolution = FloatBits.packFloats(FloatBits.unpackHighFloat(resolution), FloatBits.unpackHighFloat(resolution));
			else if (!hr && vr)
				resolution = FloatBits.packFloats(hRes, hRes);
			else if (hr && vr)
				resolution = FloatBits.packFloats(96.0F, 96.0F);

			// Rewinds the input so the encoder reads from the start, wherever header reading left
			// it.
			getHeader().getInput().writeLong(0L);
			byte[] data = BitmapEncoder.encode(getHeader().getInput(), resolution, getContext().getSource());
			long width = LongPacker.unpackLong(ImageFormats.readInfo(data).getArea());
			DataNode image = new DataNode(0L, width, data);
			GraphicsState6 result = new GraphicsState6();
			result.addChild(image);
			result.setTransform(AffineTransform.rectMapping(new Rect2(0L, width),
					Rect2.fromIntRect(getHeader().getFrame())));
			return result;
		} catch (Exception ex) {
			getContext().getSink().onEventWithData(2, 3, "GDI+ failed to process the metafile: {0}", ex.getMessage());
			getContext().setEnabled(true);
			return null;
		}
	}
}
