/*
 * Writes paths, brushes, pens, fonts and images as handle-numbered blocks into the Page sink. Each
 * create method takes a handle from allocateHandle and opens a block with writeStateCode. It then
 * writes a header and payload through the sink's path builder and ends the block on the image
 * sink. Several payloads write a zero placeholder, append optional fields, then patch the
 * placeholder with feature flags through writeHandleRecord. initialize writes a one-time header
 * block guarded by the initialized field.
 */
package app.core;

public final class MetafileWriter {
	public Page sink;

	public boolean initialized;

	/**
	 * Next handle to hand out; allocateHandle keeps it between 1 and 63.
	 */
	public int nextHandle = 1;

	public MetafileWriter(final Page sink) {
		this.sink = sink;
	}

	/**
	 * Subtypes 0 through 5 map to the same number and anything else throws; the buffer is closed
	 * even when detection or the switch throws.
	 */
	public static int getMetafileType(byte[] data) throws Exception {
		int type;

		final ByteBuffer2 stream = new ByteBuffer2(data);
		try {
			final int subtype = ImageFormats.detectSubtype(stream);
			switch (subtype) {
				case 0:
					type = 0;
					break;

				case 1:
					type = 1;
					break;

				case 2:
					type = 2;
					break;

				case 3:
					type = 3;
					break;

				case 4:
					type = 4;
					break;

				case 5:
					type = 5;
					break;

				default:
					throw new IllegalStateException("Unexpected metafile type");
			}
		} finally {
			stream.close();
		}

		return type;
	}

	/**
	 * The object kind goes in the high byte and the value in the low byte: kind 2 with handle 5
	 * gives (2 << 8) + 5 = 517, which is 0x0205.
	 */
	public void writeStateCode(int stateType, int stateValue) throws Exception {
		short stateCode = (short)(stateValue + (stateType << 8));
		sink.getImageSink().beginBlock(16392, stateCode);
	}

	/**
	 * Writes the point count, a zero, every point, then one flag byte per point built from the low
	 * and high nibble lists (low 1, high 2 gives 0x21), then padding for the count. The nibble
	 * lists must be at least as long as the point list.
	 */
	public void writePath(PathNode geometry) throws Exception {
		final ListCollector collector = new ListCollector();
		geometry.visitChildren(collector);

		sink.getPathBuilder().writeHeader();
		sink.getPathBuilder().writeInt(collector.getPoints().size());
		sink.getPathBuilder().writeInt(0);

		for (Long point : collector.getPoints()) {
			sink.getPathBuilder().writeLongFloat(point);
		}

		for (int i = 0; i < collector.getPoints().size(); i++) {
			byte flags = (byte)(collector.getLowNibbles().get(i) + (collector.getHighNibbles().get(i) << 4));
			sink.getPathBuilder().writeByte(flags);
		}

		sink.getPathBuilder().writePadding(collector.getPoints().size());
	}

	public int createPath(PathNode geometry) throws Exception {
		int index = allocateHandle();

		writeStateCode(3, index);
		writePath(geometry);
		sink.getImageSink().endBlock();

		return index;
	}

	/**
	 * Writes the fixed header block only on the first call; every call returns 0.
	 */
	public int initialize() throws Exception {
		if (!initialized) {
			writeStateCode(7, 0);

			sink.getPathBuilder().writeHeader();

			sink.getPathBuilder().writeInt(0x6804);

			sink.getPathBuilder().writeInt(0);
			sink.getPathBuilder().writeInt(0);
			sink.getPathBuilder().writeInt(0);
			sink.getPathBuilder().writeInt(0);
			sink.getPathBuilder().writeOffset(0xFAAA0000);
			sink.getPathBuilder().writeInt(0);

			sink.getPathBuilder().writeInt(0);

			sink.getPathBuilder().writeFloat(0.0f);
			sink.getPathBuilder().writeFloat(0.0f);
			sink.getPathBuilder().writeFloat(1.0f);

			sink.getPathBuilder().writeInt(0);
			sink.getPathBuilder().writeInt(0);
			sink.getPathBuilder().writeInt(0);

			sink.getImageSink().endBlock();

			initialized = true;
		}

		return 0;
	}

	/**
	 * Hands out 1, 2, and so on up to 63, then starts again at 1, so the 64th call reuses handle
	 * 1.
	 */
	public int allocateHandle() {
		int result = nextHandle;
		nextHandle++;
		if (nextHandle > 63) {
			nextHandle = 1;
		}
		return result;
	}

	/**
	 * Calls the stream's writeLong with recordOffset, writes recordType there, then calls
	 * writeLong with the position saved on entry. Callers pass the offset of the zero placeholder
	 * they wrote, so the flags fill it once the optional fields are known.
	 */
	public void writeHandleRecord(int recordType, long recordOffset) throws Exception {
		long tempOffset = sink.getStream().getPosition();

		sink.getStream().writeLong(recordOffset);
		sink.getPathBuilder().writeInt(recordType);
		sink.getStream().writeLong(tempOffset);
	}

	/**
	 * Brush value 3 is written as code 4 and value 4 as code 3, while 0 to 2 keep their number;
	 * any other value throws after the header is already written.
	 */
	public void writeBrush(final GraphicsObject brush) throws Exception {
		sink.getPathBuilder().writeHeader();

		switch (brush.getValue()) {
			case 0: {
				sink.getPathBuilder().writeInt(0);
				ValueHolder4 colorBrush = (ValueHolder4)brush;

				sink.getPathBuilder().writeRecord(colorBrush.getValue7());
				break;
			}

			case 1: {
				sink.getPathBuilder().writeInt(1);
				GradientStop brushHist = (GradientStop)brush;

				sink.getPathBuilder().writeInt(brushHist.getKind());

				sink.getPathBuilder().writeRecord(brushHist.getStart());
				sink.getPathBuilder().writeRecord(brushHist.getEnd());
				break;
			}

			case 2: {
				sink.getPathBuilder().writeInt(2);
				ByteBlob brushVec = (ByteBlob)brush;

				// Unsupported texture features are only logged, and the brush is still written
				// without them.
				if (brushVec.getMinValue() > 0) {
					sink.logMessage("Texture brush opacity is not supported.");
				}
				if (brushVec.getSubItems() != null) {
					sink.logMessage("Texture brush color map is not supported.");
				}
				if (!brushVec.getMode().isEmpty()) {
					sink.logMessage("Texture brush image area is not supported.");
				}

				long streamOffset = sink.getStream().getPosition();

				sink.getPathBuilder().writeInt(0);

				sink.getPathBuilder().writeInt(brushVec.getWrapMode());

				// Flags are 2 when a non-identity transform was written, else 0; the image follows
				// the patched placeholder.
				int recordFlags = writeClipPath(brushVec);
				writeHandleRecord(recordFlags, streamOffset);

				writeImage(brushVec.getData());
				break;
			}

			case 3: {
				sink.getPathBuilder().writeInt(4);
				RectangleElement brushRas = (RectangleElement)brush;

				long streamOffset = sink.getStream().getPosition();

				sink.getPathBuilder().writeInt(0);

				sink.getPathBuilder().writeInt(brushRas.getWrapMode());

				sink.getPathBuilder().writeRectangle(brushRas.getBounds());

				sink.getPathBuilder().writeRecord(brushRas.getFillStyle());
				sink.getPathBuilder().writeRecord(brushRas.getBorderStyle());
				sink.getPathBuilder().writeRecord(brushRas.getFillStyle());
				sink.getPathBuilder().writeRecord(brushRas.getBorderStyle());

				int recordFlags = readableFlags(brushRas);
				writeHandleRecord(recordFlags, streamOffset);
				break;
			}

			case 4: {
				sink.getPathBuilder().writeInt(3);
				Graphic brushTyr = (Graphic)brush;

				long streamOffset = sink.getStream().getPosition();

				sink.getPathBuilder().writeInt(0);

				sink.getPathBuilder().writeInt(brushTyr.getWrapMode());
				sink.getPathBuilder().writeRecord(brushTyr.getResult());
				sink.getPathBuilder().writeLongFloat(brushTyr.getHandle());

				if (brushTyr.getOperands() != null) {
					sink.getPathBuilder().writeInt(brushTyr.getOperands().length);

					for (int i = 0; i < brushTyr.getOperands().length; i++) {
						sink.getPathBuilder().writeRecord(brushTyr.getOperands()[i]);
					}
				} else {
					sink.getPathBuilder().writeInt(0);
				}

				PathNode nativeBrush = brushTyr.getParent();

				// The path size is known only after writing it: with the placeholder at 100 and
				// the path ending at 160, the size is 56. writeLong(160 - 56 - 4) goes back to 100
				// to store 56, writeLong(160) resumes, and flag bit 1 marks the path.
				long tempOffset = sink.getStream().getPosition();
				sink.getPathBuilder().writeInt(0);

				writePath(nativeBrush);

				long writePathSize = (sink.getStream().getPosition() - tempOffset) - 4;
				tempOffset = sink.getStream().getPosition();
				sink.getStream().writeLong(tempOffset - writePathSize - 4);
				sink.getPathBuilder().writeInt((int)writePathSize);
				sink.getStream().writeLong(tempOffset);

				int recordFlags = readableFlags(brushTyr);
				writeHandleRecord(recordFlags | 1, streamOffset);
				break;
			}

			default:
				throw new IllegalStateException("Unexpected brush type");
		}
	}

	public int createBrush(final GraphicsObject brush) throws Exception {
		int index = allocateHandle();

		writeStateCode(1, index);
		writeBrush(brush);
		sink.getImageSink().endBlock();

		return index;
	}

	/**
	 * The second int is the flags placeholder. Each optional field is written only when it differs
	 * from its default, and it sets one bit in order. Join 2 and width 1.5, with all else default,
	 * give 0x40 | 0x80 = 0xC0 and write just those two values.
	 */
	public int createPen(final StrokeStyle pen) throws Exception {
		int handle = allocateHandle();

		writeStateCode(2, handle);
		sink.getPathBuilder().writeHeader();
		sink.getPathBuilder().writeInt(0);

		long offset = sink.getStream().getPosition();

		sink.getPathBuilder().writeInt(0);
		sink.getPathBuilder().writeInt(0);
		sink.getPathBuilder().writeFloat(pen.getScale());

		int recordFlags = 0;
		if (pen.getRenderHint() != 0) {
			recordFlags |= 0x2;
			sink.getPathBuilder().writeInt(pen.getRenderHint());
		}
		if (pen.getDashIndex() != 0) {
			recordFlags |= 0x4;
			sink.getPathBuilder().writeInt(pen.getDashIndex());
		}
		if (pen.getPhase() != 0) {
			recordFlags |= 0x8;
			sink.getPathBuilder().writeInt(pen.getPhase());
		}
		// Values that MathUtil.approxEquals treats as equal to the defaults 10 and 0 are skipped
		// as well.
		if (!MathUtil.approxEquals(pen.getMiterLimit(), 10)) {
			recordFlags |= 0x10;
			sink.getPathBuilder().writeFloat(pen.getMiterLimit());
		}
		if (pen.getDashStyle() != 0) {
			recordFlags |= 0x20;
			sink.getPathBuilder().writeInt(pen.getDashStyle());
		}
		if (pen.getJoin() != 0) {
			recordFlags |= 0x40;
			sink.getPathBuilder().writeInt(pen.getJoin());
		}
		if (!MathUtil.approxEquals(pen.getWidth(), 0)) {
			recordFlags |= 0x80;
			sink.getPathBuilder().writeFloat(pen.getWidth());
		}
		if (pen.getDashStyle() == 5 && pen.getActiveDashes() != null) {
			recordFlags |= 0x100;
			sink.getPathBuilder().writeFloats(pen.getActiveDashes());
		}
		if (pen.getCap() != 0) {
			recordFlags |= 0x200;
			sink.getPathBuilder().writeInt(pen.getCap());
		}
		// getCustomDashes must not return null, since its length is read unconditionally.
		if (pen.getCustomDashes().length > 0) {
			recordFlags |= 0x400;
			sink.getPathBuilder().writeFloats(pen.getCustomDashes());
		}

		writeHandleRecord(recordFlags, offset);
		// The pen's brush is written inline in the pen block and gets no handle of its own.
		writeBrush(pen.getBrush());
		sink.getImageSink().endBlock();

		return handle;
	}

	/**
	 * Folds each written word into the running XOR. The signed form sign-extends negatives, which
	 * only touches bits above 16 that the final short cast drops.
	 */
	public int xorChecksumUnsigned(final short value, int checksum) throws Exception {
		sink.getPathBuilder().writeWord(value);
		checksum ^= (value & 0xFFFF);
		return checksum;
	}

	public int xorChecksumSigned(final short value, int checksum) throws Exception {
		sink.getPathBuilder().writeShort(value);
		checksum ^= value;
		return checksum;
	}

	/**
	 * Returns flag 2 after writing the transform when one is present and not identity, 0
	 * otherwise.
	 */
	public int writeClipPath(final IndexedNode nativeTexture) throws Exception {
		if (nativeTexture.getStyles() != null && !nativeTexture.getStyles().isIdentity()) {
			sink.getPathBuilder().writeMatrix(nativeTexture.getStyles());
			return 2;
		} else {
			return 0;
		}
	}

	/**
	 * Stops win: bit 4, a count, all weights, then all stop records. Otherwise bit 8 with
	 * positions then as many factors, when both arrays exist, and factors must be at least as long
	 * as positions. With neither, only the transform bit can be set.
	 */
	public int readableFlags(final FloatBlockHolder gradient) throws Exception {
		int recordFlags = writeClipPath(gradient);

		// Either color stops or blend positions with factors are written
		if (gradient.getChildren() != null) {
			recordFlags |= 4;
			Stop[] stops = gradient.getChildren();
			sink.getPathBuilder().writeInt(stops.length);

			for (int i = 0; i < stops.length; i++) {
				sink.getPathBuilder().writeFloat(stops[i].getWeight());
			}
			for (int i = 0; i < stops.length; i++) {
				sink.getPathBuilder().writeRecord(stops[i].getType());
			}
		} else if (gradient.getPrimary() != null && gradient.getSecondary() != null) {
			recordFlags |= 8;
			float[] positions = gradient.getPrimary();
			float[] factors = gradient.getSecondary();
			sink.getPathBuilder().writeInt(positions.length);

			for (int i = 0; i < positions.length; i++) {
				sink.getPathBuilder().writeFloat(positions[i]);
			}
			for (int i = 0; i < positions.length; i++) {
				sink.getPathBuilder().writeFloat(factors[i]);
			}
		}

		return recordFlags;
	}

	/**
	 * The name length is the encoded byte count halved, so 10 bytes give 5; the bytes and padding
	 * for their length follow.
	 */
	public int createFont(final Layout font, int styles) throws Exception {
		int handle = allocateHandle();

		writeStateCode(6, handle);
		sink.getPathBuilder().writeHeader();
		sink.getPathBuilder().writeFloat(font.getFontSize());
		sink.getPathBuilder().writeInt(3);
		sink.getPathBuilder().writeInt(styles);
		sink.getPathBuilder().writeInt(0);

		byte[] fontNameBytes = StringEncoder.getUnicode().getBytes(font.getFontName());
		sink.getPathBuilder().writeInt(fontNameBytes.length / 2);
		sink.getPathBuilder().writeBytes(fontNameBytes);
		sink.getPathBuilder().writePadding(fontNameBytes.length);

		sink.getImageSink().endBlock();

		return handle;
	}

	/**
	 * Copies the detected bounds into the returned rectangle and writes a format-specific body;
	 * the closing padding is sized by the body bytes written since startOffset, not counting the
	 * header.
	 */
	public Rectangle writeImage(byte[] data) throws Exception {
		sink.getPathBuilder().writeHeader();

		Rectangle destRect;

		int metaFormat = getMetafileType(data);

		Rectangle bounds = ImageFormats.readBounds(data);
		destRect = new Rectangle(bounds.getLeft(), bounds.getTop(), bounds.getRight(), bounds.getBottom());

		long startOffset = sink.getStream().getPosition();

		switch (metaFormat) {
			case 0: {
				sink.getPathBuilder().writeInt(1);
				sink.getPathBuilder().writeInt(0);
				sink.getPathBuilder().writeInt(0);
				sink.getPathBuilder().writeInt(0);
				sink.getPathBuilder().writeInt(0);
				sink.getPathBuilder().writeInt(1);

				sink.getPathBuilder().writeBytes(data);
				sink.getPathBuilder().writePadding(data.length);

				break;
			}

			case 1: {
				sink.getPathBuilder().writeInt(2);
				sink.getPathBuilder().writeInt(2);

				sink.getPathBuilder().writeInt(data.length);

				// The checksum is the XOR of the ten words before it, so the low 16 bits of all
				// eleven words XOR to 0.
				int check = 0;
				check = xorChecksumUnsigned((short)0xCDD7, check);
				check = xorChecksumUnsigned((short)0x9AC6, check);
				check = xorChecksumUnsigned((short)0x0000, check);
				check = xorChecksumSigned((short)destRect.getLeft(), check);
				check = xorChecksumSigned((short)destRect.getTop(), check);
				check = xorChecksumSigned((short)destRect.getRight(), check);
				check = xorChecksumSigned((short)destRect.getBottom(), check);
				check = xorChecksumUnsigned((short)sink.getWidth(), check);
				check = xorChecksumUnsigned((short)0, check);
				check = xorChecksumUnsigned((short)0, check);

				sink.getPathBuilder().writeShort((short)check);
				sink.getPathBuilder().writeShort((short)0);

				sink.getPathBuilder().writeBytes(data);

				break;
			}

			case 2: {
				sink.getPathBuilder().writeInt(2);
				sink.getPathBuilder().writeInt(2);

				// The body is the data with a zero short inserted after its first 22 bytes; the
				// written length does not count those 22.
				sink.getPathBuilder().writeInt(data.length - 22);
				sink.getPathBuilder().writeBytesRange(data, 0, 22);
				sink.getPathBuilder().writeShort((short)0);
				sink.getPathBuilder().writeBytesRange(data, 22, data.length - 22);

				break;
			}

			default: {
				sink.getPathBuilder().writeInt(2);
				sink.getPathBuilder().writeInt(metaFormat);

				sink.getPathBuilder().writeInt(data.length);
				sink.getPathBuilder().writeBytes(data);

				break;
			}
		}

		sink.getPathBuilder().writePadding((int)(sink.getStream().getPosition() - startOffset));
		return destRect;
	}

	/**
	 * Image blocks use kind 5; the result pairs the handle with the bounds from writeImage.
	 */
	public FontInfo createImage(byte[] data) throws Exception {
		int handle = allocateHandle();
		writeStateCode(5, handle);

		Rectangle destRect = writeImage(data);
		sink.getImageSink().endBlock();

		return new FontInfo(handle, destRect);
	}
}
