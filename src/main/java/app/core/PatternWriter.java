/*
 * Writes paints as PostScript pattern and color commands through the context of a shared
 * CacheContext, which also supplies object numbers and cached image forms. writePaint dispatches
 * on the paint's numeric kind. Solid colors become setrgbcolor, image and hatch kinds go through
 * writeTilingPattern, and gradients become an axial shading pattern backed by a sampled function
 * stream. Each pattern ends by defining a name numbered by nextId, selecting the Pattern color
 * space and setting that name as the current color.
 */
package app.core;

/**
 * Writes fill pattern or paint data.
 */
public final class PatternWriter {

	public CacheContext output;

	/**
	 * Creates new PatternWriter.
	 *
	 * @param output the output
	 */
	public PatternWriter(CacheContext output) {
		this.output = output;
	}

	/**
	 * Collects the function's sample bytes in memory; the buffer is closed in finally even if
	 * writing fails.
	 */
	public static byte[] serialize(SampledFunction function) throws Exception {
		ByteBuffer2 buffer = new ByteBuffer2();
		try {
			function.writeSamples(new OutputAdapter(buffer));

			return buffer.toByteArray();
		} finally {
			buffer.close();
		}
	}

	/**
	 * Writes paint node.
	 *
	 * @param paint the paint node
	 * @throws Exception
	 */
	public final void writePaint(GraphicsObject paint) throws Exception {
		// Kind values other than 0 to 4 write nothing.
		switch (paint.getValue()) {
		case 0:
			ValueHolder4 solid = (ValueHolder4) paint;
			output.getContext().writeKeyword(PdfWriter.formatColor(solid.getValue7()));
			output.getContext().writeLine("setrgbcolor");
			break;
		case 4:
			writeTiling(BrushRenderer.flattenGraphic((Graphic) paint));
			break;
		case 2:
			writeTiling((ByteBlob) paint);
			break;
		case 1:
			// Hatch masks use an empty box, so the image's own size becomes the tile bounds, and
			// no transform, so the identity matrix is used.
			writeTilingPattern(HatchPatternCache.getMask((GradientStop) paint), Rect2.EMPTY, null);
			break;
		case 3:
			RectangleElement gradient = (RectangleElement) paint;

			// A single object number names both the sample stream and the pattern.
			int objectNumber = output.nextId();
			String streamResourceName = Text2.format("Gradient{0}", objectNumber);
			String patternName = Text2.format("Pattern{0}", objectNumber);
			SampledFunction function = SampledFunction.fromStream(gradient);
			// The samples are written first, so that /DataSource below can name an existing
			// stream.
			output.getContext().writeStream(serialize(function), null, streamResourceName);
			output.getContext().beginDictionary();
			output.getContext().writeIntKeyValue("/PatternType", 2);
			output.getContext().newLine();
			output.getContext().writeKeyword("/Shading");
			output.getContext().beginDictionary();
			output.getContext().writeIntKeyValue("/ShadingType", 2);
			// Each long packs one end point of the gradient axis: its low 32 bits are the float x,
			// and PointPacker.unpackY recovers y.
			long[] points = GlyphUtil.computeBounds(gradient);

			output.getContext().writeFloatArray("/Coords", new float[] {
					Float.intBitsToFloat((int) points[0]),
					PointPacker.unpackY(points[0]),
					Float.intBitsToFloat((int) points[1]),
					PointPacker.unpackY(points[1])});

			output.getContext().writeBooleanArray("/Extend", new boolean[] {
					true, true});
			output.getContext().writeBoolean("/AntiAlias", false);
			output.getContext().writeKeyValue("/ColorSpace", "/DeviceRGB");
			output.getContext().writeLine("/Function");
			output.getContext().beginDictionary();
			output.getContext().writeIntKeyValue("/FunctionType", 0);
			output.getContext().writeFloatArray("/Domain", function.getDomain());
			output.getContext().writeFloatArray("/Range", function.getRange());
			output.getContext().writeIntArray("/Size", new int[] {function.getSampleCount()});
			output.getContext().writeIntKeyValue("/BitsPerSample", function.getBitsPerSample());
			output.getContext().writeKeyValue("/DataSource", streamResourceName);
			// These three closes end the Function, Shading and pattern dictionaries, in that
			// order.
			output.getContext().endDictionary();
			output.getContext().endDictionary();
			output.getContext().endDictionary();
			output.getContext().writeRaw("[");

			// A gradient without a transform uses the identity matrix.
			output.getContext().writeMatrixValues(gradient.getTransform() == null ? new AffineTransform()
			: gradient.getTransform());

			output.getContext().writeKeyword("]");
			output.getContext().writeLine("makepattern");
			output.getContext().writeFormattedLine("/{0} exch def", patternName);
			output.getContext().writeLine("/Pattern setcolorspace");
			output.getContext().writeFormattedLine("{0} setcolor", patternName);
		}
	}

	public final void writeTiling(ByteBlob tiling) throws Exception {
		writeTilingPattern(tiling.getData(), tiling.getMode(), tiling.getTransform());
	}

	/**
	 * Builds a colored tiling pattern that paints the cached image form once per tile.
	 */
	public final void writeTilingPattern(byte[] data, Rect2 box, AffineTransform transform)
			throws Exception {
		String patternName = Text2.format("Pattern{0}", output.nextId());
		// The image data is registered as a form whose name the paint procedure executes.
		String formName = output.decodeCached(data, null);
		LayoutRect info = ImageFormats.readInfo(data);

		output.getContext().beginDictionary();
		output.getContext().writeIntKeyValue("/PatternType", 1);
		output.getContext().writeIntKeyValue("/PaintType", 1);
		output.getContext().writeIntKeyValue("/TilingType", 1);

		// an empty box falls back to the image's own size
		Rect2 box2 = box.isEmpty() ? new Rect2(0.0F, 0.0F, info.getWidth(), info.getHeight())
		: box;
		output.getContext().writeRectangle("/BBox", box2);
		// The steps equal the image size, so the tiles abut with no gap or overlap.
		output.getContext().writeIntKeyValue("/XStep", info.getWidth());
		output.getContext().writeIntKeyValue("/YStep", info.getHeight());
		output.getContext().writeKeyValue("/PaintProc", "{ " + formName + " execform } bind");
		output.getContext().endDictionary();
		output.getContext().writeRaw("[");

		output.getContext().writeMatrixValues(transform == null ? new AffineTransform() : transform);

		output.getContext().writeKeyword("]");
		output.getContext().writeLine("makepattern");
		output.getContext().writeLine(Text2.format("/{0} exch def", patternName));
		output.getContext().writeLine("/Pattern setcolorspace");
		output.getContext().writeLine(Text2.format("{0} setcolor", patternName));
	}
}
