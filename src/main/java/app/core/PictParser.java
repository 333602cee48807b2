/*
 * Parses a PICT picture from a byte array into drawing calls on a GraphicsContext. parsePict
 * checks the header, then reads one 16-bit opcode at a time until it reaches 255. Each opcode
 * either drives the canvas or has its operand bytes skipped, and the reader is re-aligned to an
 * even position before the next opcode. The static helpers each read one structure at the reader's
 * current position: rectangles, colors, color tables, pixmap headers, regions, polygons and
 * run-length pixel rows. Each consumes exactly that structure's bytes, so the order of calls must
 * follow the stream layout.
 */
package app.core;

public final class PictParser {

	/**
	 * Receives every drawing and state call made by parsePict. It lives as long as this parser, is
	 * reset at the start of each parse, and its current context and picture frame become the
	 * returned PageBox.
	 */
	public GraphicsContext canvas;

	public PictParser(FontProvider fontProvider) {
		canvas = new GraphicsContext(fontProvider);
	}

	/**
	 * Reads a 32-bit length and skips that many bytes. The length is taken unsigned and then
	 * narrowed to int, so any length of 0x80000000 or more turns negative (0x80000000 becomes
	 * -2147483648) and checkLength throws before any bytes are read.
	 */
	public static void skipDataBlock(BinaryReader2 parser) throws Exception {
		parser.readBytes(checkLength((int) (parser.readInt() & 0xffffffffL)));
	}

	/**
	 * Guards each length that comes from subtracting a header size or from narrowing an unsigned
	 * value. Zero passes and means nothing is skipped, while any negative length ends the parse
	 * with an exception.
	 */
	private static int checkLength(int length) throws Exception {
		if (length < 0) {
			throw new Exception("Invalid record length: " + length);
		}
		return length;
	}

	/**
	 * Skips a block whose length is the unsigned 16-bit word in front of it, so 0 to 65535 bytes,
	 * not counting the word itself.
	 */
	public static void skipWord(BinaryReader2 parser) throws Exception {
		parser.readBytes(parser.readShort() & 0xffff);
	}

	/**
	 * Reads fields in stream order: a pixmap header without the 4-byte lead-in, a color table, two
	 * rectangles, an unsigned word, a region of which only the bounds are kept, and pixel data
	 * decoded with the header and table just read. The setter names do not describe these values;
	 * only the order of reads has to match the stream.
	 */
	public static TargetHolder readBitsOp(BinaryReader2 parser) throws Exception {
		TargetHolder op = new TargetHolder();
		op.setFont(readPixmapHeader(parser, false));
		op.setParent(readColorTable(parser));
		op.setFillColor(readRect(parser));
		op.setStrokeColor(readRect(parser));
		op.setFontSize(parser.readShort() & 0xffff);
		op.setTarget(readRegionBounds(parser));
		op.setTextMatrix(readImageData(parser, op.getFont(), op.getParent()));
		return op;
	}

	/**
	 * Same layout as readBitsOp, except that no region sits between the word and the pixel data.
	 */
	public static ParentedObject readPixmapRectOp(BinaryReader2 parser) throws Exception {
		ParentedObject rec = new ParentedObject();
		rec.setFont(readPixmapHeader(parser, false));
		rec.setParent(readColorTable(parser));
		rec.setFillColor(readRect(parser));
		rec.setStrokeColor(readRect(parser));
		rec.setFontSize(parser.readShort() & 0xffff);
		rec.setTextMatrix(readImageData(parser, rec.getFont(), rec.getParent()));
		return rec;
	}

	/**
	 * After the type word and an 8-byte pattern, isExtended picks the tail. An extended pattern
	 * carries its own pixmap header (with the 4-byte lead-in), color table and pixel data;
	 * otherwise a single RGB color follows.
	 */
	public static PixPatternOp readPixPattern(BinaryReader2 parser) throws Exception {
		int patternType = parser.readShort() & 0xffff;
		PixPatternOp op = new PixPatternOp(patternType);
		op.setPatternData(parser.readBytes(8));
		if (op.isExtended()) {
			op.setTextState(readPixmapHeader(parser, true));
			op.setObjectTable(readColorTable(parser));
			op.setImage(readImageData(parser, op.getTextState(), op.getObjectTable()));
		} else {
			op.setColor(readRgbColor(parser));
		}
		return op;
	}

	/**
	 * Reads a 32-bit seed, a flags word and a count word, then count + 1 entries, each an index
	 * word followed by an RGB triple. A count of 0 still reads one entry, and 0xFFFF reads 65536.
	 * Entries are keyed by the index read from the stream, not by the loop counter.
	 */
	public static ObjectTable readColorTable(BinaryReader2 parser) throws Exception {
		int seed = parser.readUnsignedInt();
		int flags = parser.readShort() & 0xffff;
		ObjectTable table = new ObjectTable(seed, flags);
		int last = parser.readShort() & 0xffff;
		for (int i = 0; i <= last; i++) {
			int index = parser.readShort() & 0xffff;
			Color2 rgbColor = readRgbColor(parser);
			table.getEntries().put(index, rgbColor);
		}
		return table;
	}

	/**
	 * Returns a new array of newSize bytes holding the first min(newSize, origin.length) bytes of
	 * origin. It can grow the array with zero fill or shrink it by truncating.
	 */
	public static byte[] resizeBytes(byte[] origin, int newSize) {
		byte[] newArray = new byte[newSize];
		ArrayUtils2.copyArrayAny(origin, 0, newArray, 0, Math.min(newSize, origin.length));
		return newArray;
	}

	/**
	 * Reads a one-byte unsigned length (0 to 255), then that many characters through readChars. A
	 * zero length still consumes the length byte and yields an empty string.
	 */
	public static String readPascalString(BinaryReader2 parser) throws Exception {
		int length = parser.readByte() & 0xff;
		return new String(parser.readChars(length));
	}

	/**
	 * Each unsigned word is multiplied by 255/65535 and truncated toward zero. 0xFFFF gives 255,
	 * 0x8000 gives 127.5 and so 127, and 0 gives 0.
	 */
	public static Color2 readRgbColor(BinaryReader2 parser) throws Exception {
		// 16-bit components are scaled down to 8 bits
		byte r = (byte) ((int) ((parser.readShort() & 0xffff) / 65535.0 * 255.0));
		byte g = (byte) ((int) ((parser.readShort() & 0xffff) / 65535.0 * 255.0));
		byte b = (byte) ((int) ((parser.readShort() & 0xffff) / 65535.0 * 255.0));
		return new Color2(r & 0xff, g & 0xff, b & 0xff);
	}

	/**
	 * The size word counts itself (2 bytes) and the 8-byte bounds, so the remaining size - 10
	 * bytes hold 4-byte points. A size of 18 yields two points, and a size below 10 throws.
	 */
	public static long[] readPolyPoints(BinaryReader2 parser) throws Exception {
		int size = parser.readShort() & 0xffff;
		skipBounds(parser);
		int d = checkLength(size - 10) / 4;
		long[] points = new long[d];
		for (int i = 0; i < points.length; i++) {
			points[i] = readFixed(parser);
		}
		return points;
	}

	/**
	 * The size word counts itself and the 8-byte bounding rectangle, so size - 10 bytes of region
	 * data follow and are skipped. Only the bounds are returned, and a size under 10 throws.
	 */
	public static Rect2 readRegionBounds(BinaryReader2 parser) throws Exception {
		int regionSize = parser.readShort() & 0xffff;
		Rect2 b = readRect(parser);
		parser.readBytes(checkLength(regionSize - 10));
		return b;
	}

	/**
	 * Coordinates arrive as top, left, bottom, right and are reordered into the left, top, right,
	 * bottom order that fromCorners takes.
	 */
	public static Rect2 readRect(BinaryReader2 parser) throws Exception {
		float top = parser.readUnsignedShort();
		float left = parser.readUnsignedShort();
		float bottom = parser.readUnsignedShort();
		float right = parser.readUnsignedShort();
		return Rect2.fromCorners(left, top, right, bottom);
	}

	/**
	 * Consumes a rectangle's 8 bytes without building one, for callers that only need to move past
	 * it.
	 */
	public static void skipBounds(BinaryReader2 parser) throws Exception {
		parser.readUnsignedShort();
		parser.readUnsignedShort();
		parser.readUnsignedShort();
		parser.readUnsignedShort();
	}

	/**
	 * Packs the second word first. Callers read that value back as Float.intBitsToFloat of the low
	 * 32 bits and read the first word with PointPacker.unpackY, so a stream pair (20, 10) becomes
	 * x = 10, y = 20.
	 */
	public static long readFixed(BinaryReader2 parser) throws Exception {
		int v = parser.readUnsignedShort();
		int d = parser.readUnsignedShort();
		return PointPacker.packFloats(d, v);
	}

	/**
	 * Reads a fixed 46-byte header, preceded by a skipped 4-byte field when intro is true. In the
	 * first word, the low 14 bits give the row byte count and the top bit switches readImageData
	 * to header-driven packing. The two 32-bit values after the width are 16.16 fixed point, so
	 * 0x00480000 becomes 72.0. The last 32-bit field is read and dropped.
	 */
	public static TextLayoutState readPixmapHeader(BinaryReader2 parser, boolean intro) throws Exception {
		if (intro) {
			parser.readUnsignedInt();
		}
		TextLayoutState state = new TextLayoutState();
		state.setTableIndex(parser.readShort() & 0xffff);
		state.setFont(readRect(parser));
		state.setPageNumber(parser.readShort() & 0xffff);
		state.setAscent(parser.readShort() & 0xffff);
		state.setWidth(parser.readUnsignedInt());
		state.setScaleX(parser.readUnsignedInt() / 65536d);
		state.setScaleY(parser.readUnsignedInt() / 65536d);
		state.setTop(parser.readShort() & 0xffff);
		state.setBottom(parser.readShort() & 0xffff);
		state.setLeft(parser.readShort() & 0xffff);
		state.setRight(parser.readShort() & 0xffff);
		state.setLineHeight(parser.readUnsignedInt());
		state.setGap(parser.readUnsignedInt());
		parser.readUnsignedInt();
		return state;
	}

	/**
	 * Decodes c rows of pixel data into a new ImageRenderer, where c is the height of the header's
	 * bounds and w is the row byte count. The chosen mode fixes how many bytes are read. Mode
	 * values other than 1 to 5 only skip the rows, so the renderer gets no data.
	 */
	public static ImageRenderer readImageData(BinaryReader2 parser, TextLayoutState state, ObjectTable table) throws Exception {
		ImageRenderer image = new ImageRenderer(state, table);

		// Masking off the two top flag bits leaves the row byte count; for example, a first word
		// of 0x8010 gives w = 16.
		int w = state.getTableIndex() & 0x3fff;

		// 1: unpacked, 2: packed without padding, 3..5: run-length packed rows
		int byteOrder;
		// Without the top bit, mode 5 is used. With it, the value stored by setAscent is used. If
		// that value is 0, mode 3 is chosen when the setBottom field is 16 and mode 4 otherwise.
		// Rows narrower than 8 bytes always take mode 1, so w = 6 gives mode 1 even when the
		// stored value is 4.
		if ((state.getTableIndex() & 0x8000) == 0) {
			byteOrder = 5;
		} else {
			byteOrder = state.getAscent();
			if (byteOrder == 0) {
				byteOrder = state.getBottom() == 16 ? 3 : 4;
			}
			if (w < 8) {
				byteOrder = 1;
			}
		}
		// Remembers where the pixel data starts, so the odd-length check at the end measures only
		// the bytes read here.
		long offset = parser.getInputSource().getPosition();
		byte[] imageData;
		int c = (int) state.getFont().getHeight();
		switch (byteOrder) {
			default:
				// Each row still has its own length prefix, a word when rows exceed 250 bytes and
				// a byte otherwise, so rows are skipped one at a time.
				for (int i = 0; i < c; i++) {
					if (w > 250) {
						parser.readBytes(parser.readShort() & 0xffff);
					} else {
						parser.readBytes(parser.readByte() & 0xff);
					}
				}
				break;
			case 1:
				// Unpacked data is exactly w bytes per row, so 16 rows of 6 bytes read 96 bytes.
				imageData = parser.readBytes(checkLength(w * c));
				image.setData(imageData);
				break;
			case 2:
				// With w = 8 and c = 4 this reads 8 * 4 * 3 / 4 = 24 bytes; multiplying before
				// dividing means the result is truncated only once.
				imageData = parser.readBytes(checkLength((w * c * 3) / 4));
				image.setData(imageData);
				break;
			case 3:
			case 4:
			case 5:
				byte[] rawdata = null;
				int width; //Component
				int flag;
				// Mode 5 uses 2-byte components when the setBottom field is 16, and mode 3 always
				// uses 2-byte components. Mode 4 uses single bytes and takes flag from the setLeft
				// field; flag later decides planar interleaving, and a value of 1 turns
				// interleaving off.
				switch (byteOrder) {
					case 5:
						width = state.getBottom() == 16 ? 2 : 1;
						flag = 1;
						break;
					case 3:
						width = 2;
						flag = 1;
						break;
					default:
						width = 1;
						flag = state.getLeft();
				}
				for (int i = 0; i < c; i++) {
					// The length prefix follows the same 250-byte rule as the skipped rows above.
					byte[] raw = parser.readBytes(w > 250 ? (parser.readShort() & 0xffff) : (parser.readByte() & 0xff));
					int j = 0;
					int out = 0;
					int ew = width & 0xff;
					// The buffer starts 300 bytes larger than four times the packed row, and l
					// tracks its current length.
					byte[] d = new byte[raw.length * 4 + 300];
					int l = d.length;

					// Stops one byte short of the end, so a trailing control byte with nothing
					// after it is ignored.
					while(j < raw.length - 1){
						int d2 = raw[j] & 0xff;
						int k;
						if(d2 < 128){
							// literal run of d2 + 1 components
							for(k = 0; k < (d2 + 1) * ew && j + k + ew < raw.length; k += ew){
								d[out++] = raw[j + k + 1];
								if(ew == 2){
									d[out++] = raw[j + k + 2];
								}
							}
							// k stops early if the row runs out, so j moves past only the control
							// byte and the components actually copied. Control 2 with 1-byte
							// components copies 3 bytes and moves j by 4.
							j += k + 1;
						} else {
							// one component repeated 257 - d2 times
							if(j + ew >= raw.length){
								// A repeat control whose component would lie past the row's end
								// stops decoding that row.
								break;
							}
							// Control 0xFE repeats the component 257 - 254 = 3 times and 0x80
							// repeats it 129 times. After the run, j skips the control byte and
							// one component.
							for(k = 0; k < 257 - d2; k++){
								int pos = j + 1;
								d[out++] = raw[pos];
								if(ew == 2){
									d[out++] = raw[pos + 1];
								}
							}
							j += 1 + ew;
						}
						// Growing by 1024 whenever fewer than 300 bytes are free keeps room for
						// the next run. The largest run writes 129 two-byte components, 258 bytes,
						// so no single run can overflow the buffer between checks.
						if (out + 0x12c > l){
							l += 0x400;
							d = resizeBytes(d, l);
						}
					}
					// Trims the buffer to the decoded length so the row holds only real output.
					if(l != out){
						d = resizeBytes(d, out);
					}
					// When flag is 3 or more, the decoded row holds flag planes of out / flag
					// bytes each, and the first three planes are interleaved behind a zero byte.
					// With flag 3 and out 6, planes a0 a1, b0 b1, c0 c1 become 0 a0 b0 c0 0 a1 b1
					// c1, an 8-byte row. With flag 4, the fourth plane is dropped.
					if(flag >= 3){
						// planar components are interleaved into 4-byte pixels
						byte[] d2 = new byte[(out * 4) / flag];
						for(int j2 = 0; j2 < out / flag; j2++){
							int jw = j2 * 4;
							d2[jw] = 0;
							d2[jw + 1] = d[j2];
							d2[jw + 2] = d[j2 + out / flag];
							d2[jw + 3] = d[j2 + (out * 2) / flag];
						}
						d = d2;
					}
					// Each row is appended to the rows decoded so far, and setData runs after
					// every row, so after the last row the renderer holds all rows in order.
					if(rawdata == null){
						rawdata = d;
					} else {
						byte[] newImgData = new byte[rawdata.length + d.length];
						ArrayUtils2.copyArrayAny(rawdata, 0, newImgData, 0, rawdata.length);
						ArrayUtils2.copyArrayAny(d, 0, newImgData, rawdata.length, d.length);
						rawdata = newImgData;
					}
					image.setData(rawdata);
				}
				break;
		}
		// If the pixel data took an odd number of bytes, one pad byte is skipped so the next field
		// starts on the following even offset.
		if ((parser.getInputSource().getPosition() - offset) % 2 > 0) {
			parser.readByte();
		}
		return image;
	}

	/**
	 * Reads two words and draws an arc with Rect2.EMPTY in place of a rectangle, for opcodes that
	 * carry no rectangle. pen is the 0 to 4 kind that each five-opcode group passes.
	 */
	public final void drawOffsetPoint(BinaryReader2 parser, int pen) throws Exception {
		short u1 = parser.readUnsignedShort();
		short u2 = parser.readUnsignedShort();
		canvas.drawArc(Rect2.EMPTY, u1, u2, pen);
	}

	/**
	 * Reads a rectangle followed by two words and draws the arc with all three.
	 */
	public final void drawRectOffset(BinaryReader2 parser, int pen) throws Exception {
		Rect2 rect = readRect(parser);
		short u1 = parser.readUnsignedShort();
		short u2 = parser.readUnsignedShort();
		canvas.drawArc(rect, u1, u2, pen);
	}

	/**
	 * Reads the whole picture through one BinaryReader2. The ByteBuffer2 is closed in the finally
	 * block whether parsing returns early, finishes normally or throws.
	 */
	public final PageBox parsePict(byte[] bytes) throws Exception {

		ByteBuffer2 stream = new ByteBuffer2(bytes);

		try {

			BinaryReader2 reader = new BinaryReader2(stream);

			// Clears state left on the canvas by any earlier parse on this instance before
			// anything is drawn.
			canvas.reset();

			reader.readShort(); //skip length
			// This frame becomes the bounds of the PageBox returned after the end opcode.
			canvas.setPicFrame(readRect(reader));

			int picVersion = reader.readShort() & 0xffff;
			// A version word of 4353 gets a comment and an empty PageBox instead of a parse.
			if (picVersion == 4353) {
				canvas.emitComment(0, "PICT V1.0 is not supported.");
				return new PageBox(canvas.currentContext(), Rect2.EMPTY);
			} else if (picVersion != 17 || (reader.readShort() & 0xffff) == 767) {
				// The loop is reached when the version word is neither 4353 nor 17, or when it is
				// 17 followed by a word of 767. Because of the short-circuit, the second word is
				// read only after 17. A 17 followed by any other word falls through to the final
				// else.
				short op = reader.readShort();
				// opcode 255 ends the picture
				while ((op & 0xffff) != 255) {
					// Every case must consume exactly its opcode's operand bytes; otherwise every
					// later opcode is read from the wrong position.
					switch (op & 0xffff) {
						case 1: {
							canvas.emitComment(2, "Regions are not sully supported. Rectangular area will be clipped.");
							// Only the region's bounds are used: a new context is pushed whose
							// path is that rectangle.
							Rect2 clip = readRegionBounds(reader);
							canvas.pushContext(new GraphicsState6());
							canvas.currentContext().setPath(PathNode.ofRect(clip));
							break;
						}
						case 2:
							canvas.emitComment(2, "BkPat opcode is not supported.");
							reader.readBytes(8);
							break;
						case 3:
							canvas.applyFontKey(reader.readShort() & 0xffff);
							break;
						case 4: {
							// Style bytes 0 to 3 pass through unchanged and any other value
							// becomes 0, so a byte of 5 sets style 0.
							int code = 0xff & reader.readByte();
							int x;
							switch (code) {
								case 2:
									x = 2;
									break;
								case 0:
									x = 0;
									break;
								case 1:
									x = 1;
									break;
								case 3:
									x = 3;
									break;
								default: x = 0;
							}
							canvas.setFontStyle(x);
							break;
						}
						case 5:
							canvas.emitComment(2, "TxMode opcode is not supported.");
							reader.readShort();
							break;
						case 6: {
							canvas.emitComment(2, "SpExtra opcode is not supported.");
							reader.readUnsignedInt();
							break;
						}
						case 7: {
							canvas.emitComment(2, "PnSize opcode is not fully supported. Only horizontal pen size is used.");
							// Only the value held in the low 32 bits of the packed pair reaches
							// setLineScale.
							long width = readFixed(reader);
							canvas.setLineScale(Float.intBitsToFloat((int) width));
							break;
						}
						case 8: {
							canvas.emitComment(2, "PnMode opcode is not supported.");
							reader.readShort();
							break;
						}
						case 9:
							canvas.setStrokePattern(reader.readBytes(8));
							break;
						case 10:
							canvas.setFillPattern(reader.readBytes(8));
							break;
						case 11:
							canvas.setLineOffset(readFixed(reader));
							break;
						case 12: {
							// The stack is restored first, then a fresh context gets a transform
							// translated by the negated origin, so an origin of (10, 20)
							// translates by (-10, -20).
							int x = reader.readUnsignedShort();
							int y = reader.readUnsignedShort();
							long start = PointPacker.packFloats(x, y);
							canvas.restoreStack();
							canvas.pushContext(new GraphicsState6());
							canvas.currentContext().setTransform(new AffineTransform());
							canvas.currentContext().getTransform().translate(-Float.intBitsToFloat((int) start), -PointPacker.unpackY(start));
							break;
						}
						case 13:
							canvas.setFontSize(reader.readShort() & 0xffff);
							break;
						case 14: {
							canvas.emitComment(2, "FgColor opcode is not supported.");
							reader.readInt();
							break;
						}
						case 15: {
							canvas.emitComment(2, "BkColor opcode is not supported.");
							reader.readInt();
							break;
						}
						case 16: {
							// Each component of the first pair is divided by the matching
							// component of the second, so (3, 4) over (1, 2) gives (3, 2). A zero
							// divisor gives an infinite or NaN float, not an exception.
							long sx = readFixed(reader);
							long sy = readFixed(reader);
							canvas.setPenSize(PointPacker.packFloats(
									Float.intBitsToFloat((int) sx) / Float.intBitsToFloat((int) sy),
									PointPacker.unpackY(sx) / PointPacker.unpackY(sy)));
							break;
						}
						case 17:
							// The version opcode carries a single byte.
							reader.readByte();
							break;
						case 18:
							canvas.emitComment(2, "BkPixPat opcode is not supported.");
							readPixPattern(reader);
							break;
						case 19:
							canvas.emitComment(2, "PnPixPat opcode is not supported.");
							readPixPattern(reader);
							break;
						case 20:
							canvas.emitComment(2, "FillPixPat opcode is not supported.");
							readPixPattern(reader);
							break;
						case 21: {
							canvas.emitComment(2, "PnLocHFrac opcode is not supported.");
							reader.readShort();
							break;
						}
						case 22: {
							canvas.emitComment(2, "ChExtra opcode is not supported.");
							reader.readShort();
							break;
						}
						case 26: {
							canvas.setStrokeColor(readRgbColor(reader));
							break;
						}
						case 27: {
							canvas.setFillColor(readRgbColor(reader));
							break;
						}
						case 28: {
							canvas.emitComment(2, "HiliteMode opcode is not supported.");
							break;
						}
						case 29: {
							canvas.emitComment(2, "HiliteColor opcode is not supported.");
							readRgbColor(reader);
							break;
						}
						case 30: {
							canvas.emitComment(2, "DefHilite opcode is not supported.");
							break;
						}
						case 31: {
							canvas.emitComment(2, "OpColor opcode is not supported.");
							readRgbColor(reader);
							break;
						}
						case 32: {
							long from = readFixed(reader);
							long to = readFixed(reader);
							canvas.moveTo(from, to);
							break;
						}
						case 33: {
							long point = readFixed(reader);
							canvas.moveToY(point);
							break;
						}
						case 34: {
							long point = readFixed(reader);
							// These two offsets are signed bytes, unlike the unsigned offsets read
							// by the text opcodes below.
							byte dx = reader.readByte();
							byte dy = reader.readByte();
							canvas.moveBy(point, dx, dy);
							break;
						}
						case 35: {
							byte dx = reader.readByte();
							byte dy = reader.readByte();
							canvas.translate(dx, dy);
							break;
						}
						case 36:
						case 37:
						case 38:
						case 39:
							skipWord(reader);
							break;
						case 40: {
							long start = readFixed(reader);
							String text = readPascalString(reader);
							canvas.drawText(start, text);
							break;
						}
						case 41: {
							// Moves the last text position right by an unsigned byte: a last x of
							// 100 and a byte of 12 draw at x = 112 with y unchanged.
							long start = PointPacker.packFloats(
									Float.intBitsToFloat((int) canvas.getLastTextPos()) + (0xff & reader.readByte()),
									PointPacker.unpackY(canvas.getLastTextPos()));
							String text = readPascalString(reader);
							canvas.drawText(start, text);
							break;
						}
						case 42: {
							long start = PointPacker.packFloats(
									Float.intBitsToFloat((int) canvas.getLastTextPos()),
									PointPacker.unpackY(canvas.getLastTextPos()) + (0xff & reader.readByte()));
							String text = readPascalString(reader);
							canvas.drawText(start, text);
							break;
						}
						case 43: {
							// The horizontal offset byte is read before the vertical one because
							// Java evaluates arguments left to right.
							long start = PointPacker.packFloats(
									Float.intBitsToFloat((int) canvas.getLastTextPos()) + (reader.readByte() & 0xff),
									PointPacker.unpackY(canvas.getLastTextPos()) + (0xff & reader.readByte()));
							String text = readPascalString(reader);
							canvas.drawText(start, text);
							break;
						}
						case 44: {
							// blockLength covers the id word, the name length byte and the name,
							// so blockLength - len - 3 bytes remain. A block of 10 with a
							// 5-character name leaves 2 bytes to skip.
							int blockLength = reader.readShort() & 0xffff;
							int id = reader.readShort() & 0xffff;
							int len = 0xff & reader.readByte();
							String name = new String(reader.readChars(len));
							reader.readBytes(checkLength(blockLength - len - 3));
							canvas.registerName(id, name);
							break;
						}
						case 45:
							canvas.emitComment(2, "lineJustify opcode is not supported.");
							reader.readBytes(10);
							break;
						case 46:
							canvas.emitComment(2, "glyphState opcode is not supported.");
							skipWord(reader);
							break;
						case 47:
							skipWord(reader);
							break;
						case 48:
							// Opcodes 48 to 52 take a rectangle and pass kinds 0 to 4; the groups
							// starting at 64, 80, 96 and 112 follow the same pattern.
							canvas.fillRect(readRect(reader), 0);
							break;
						case 49:
							canvas.fillRect(readRect(reader), 1);
							break;
						case 50:
							canvas.fillRect(readRect(reader), 2);
							break;
						case 51:
							canvas.fillRect(readRect(reader), 3);
							break;
						case 52:
							canvas.fillRect(readRect(reader), 4);
							break;
						case 53:
						case 54:
						case 55:
							// These codes carry a rectangle's 8 bytes, which are skipped without
							// drawing.
							reader.readBytes(8);
							break;
						case 56:
							// The same-shape variants read no operand and pass Rect2.EMPTY.
							canvas.fillRect(Rect2.EMPTY, 0);
							break;
						case 57:
							canvas.fillRect(Rect2.EMPTY, 1);
							break;
						case 58:
							canvas.fillRect(Rect2.EMPTY, 2);
							break;
						case 59:
							canvas.fillRect(Rect2.EMPTY, 3);
							break;
						case 60:
							canvas.fillRect(Rect2.EMPTY, 4);
							break;
						case 64:
							canvas.strokeRoundRect(readRect(reader), 0);
							break;
						case 65:
							canvas.strokeRoundRect(readRect(reader), 1);
							break;
						case 66:
							canvas.strokeRoundRect(readRect(reader), 2);
							break;
						case 67:
							canvas.strokeRoundRect(readRect(reader), 3);
							break;
						case 68:
							canvas.strokeRoundRect(readRect(reader), 4);
							break;
						case 69:
						case 70:
						case 71:
							reader.readBytes(8);
							break;
						case 72:
							canvas.strokeRoundRect(Rect2.EMPTY, 0);
							break;
						case 73:
							canvas.strokeRoundRect(Rect2.EMPTY, 1);
							break;
						case 74:
							canvas.strokeRoundRect(Rect2.EMPTY, 2);
							break;
						case 75:
							canvas.strokeRoundRect(Rect2.EMPTY, 3);
							break;
						case 76:
							canvas.strokeRoundRect(Rect2.EMPTY, 4);
							break;
						case 80:
							canvas.fillPath(readRect(reader), 0);
							break;
						case 81:
							canvas.fillPath(readRect(reader), 1);
							break;
						case 82:
							canvas.fillPath(readRect(reader), 2);
							break;
						case 83:
							canvas.fillPath(readRect(reader), 3);
							break;
						case 84:
							canvas.fillPath(readRect(reader), 4);
							break;
						case 85:
						case 86:
						case 87:
							reader.readBytes(8);
							break;
						case 88:
							canvas.fillPath(Rect2.EMPTY, 0);
							break;
						case 89:
							canvas.fillPath(Rect2.EMPTY, 1);
							break;
						case 90:
							canvas.fillPath(Rect2.EMPTY, 2);
							break;
						case 91:
							canvas.fillPath(Rect2.EMPTY, 3);
							break;
						case 92:
							canvas.fillPath(Rect2.EMPTY, 4);
							break;
						case 96:
							drawRectOffset(reader, 0);
							break;
						case 97:
							drawRectOffset(reader, 1);
							break;
						case 98:
							drawRectOffset(reader, 2);
							break;
						case 99:
							drawRectOffset(reader, 3);
							break;
						case 100:
							drawRectOffset(reader, 4);
							break;
						case 101:
						case 102:
						case 103:
							// A rectangle plus two words, 12 bytes, skipped without drawing.
							reader.readBytes(12);
							break;
						case 104:
							drawOffsetPoint(reader, 0);
							break;
						case 105:
							drawOffsetPoint(reader, 1);
							break;
						case 106:
							drawOffsetPoint(reader, 2);
							break;
						case 107:
							drawOffsetPoint(reader, 3);
							break;
						case 108:
							drawOffsetPoint(reader, 4);
							break;
						case 109:
						case 110:
						case 111:
							// Two words, the same operands drawOffsetPoint reads.
							reader.readBytes(4);
							break;
						case 112:
							canvas.drawPolyline(readPolyPoints(reader), 0);
							break;
						case 113:
							canvas.drawPolyline(readPolyPoints(reader), 1);
							break;
						case 114:
							canvas.drawPolyline(readPolyPoints(reader), 2);
							break;
						case 115:
							canvas.drawPolyline(readPolyPoints(reader), 3);
							break;
						case 116:
							canvas.drawPolyline(readPolyPoints(reader), 4);
							break;
						case 117:
						case 118:
						case 119:
							// The polygon is parsed only to consume its bytes; the points are
							// discarded.
							readPolyPoints(reader);
							break;
						case 120:
							canvas.emitComment(2, "frameSamePoly opcode is not supported.");
							break;
						case 121:
							canvas.emitComment(2, "paintSamePoly opcode is not supported.");
							break;
						case 122:
							canvas.emitComment(2, "eraseSamePoly opcode is not supported.");
							break;
						case 123:
							canvas.emitComment(2, "invertSamePoly opcode is not supported.");
							break;
						case 124:
							canvas.emitComment(2, "fillSamePoly opcode is not supported.");
							break;
						case 128:
							canvas.emitComment(2, "Regions are not sully supported.");
							// Each region is drawn as its bounding rectangle.
							canvas.fillRect(readRegionBounds(reader), 0);
							break;
						case 129:
							canvas.emitComment(2, "Regions are not sully supported.");
							canvas.fillRect(readRegionBounds(reader), 1);
							break;
						case 130:
							canvas.emitComment(2, "Regions are not sully supported.");
							canvas.fillRect(readRegionBounds(reader), 2);
							break;
						case 131:
							canvas.emitComment(2, "Regions are not sully supported.");
							canvas.fillRect(readRegionBounds(reader), 3);
							break;
						case 132:
							canvas.emitComment(2, "Regions are not sully supported.");
							canvas.fillRect(readRegionBounds(reader), 4);
							break;
						case 133:
						case 134:
						case 135: {
							// Skipped with the same layout readRegionBounds reads: a size word,
							// 8-byte bounds, then size - 10 bytes.
							int regionLength = reader.readShort() & 0xffff;
							skipBounds(reader);
							reader.readBytes(checkLength(regionLength - 10));
							break;
						}
						case 136:
							canvas.emitComment(2, "frameSameRgn opcode is not supported.");
							break;
						case 137:
							canvas.emitComment(2, "paintSameRgn opcode is not supported.");
							break;
						case 138:
							canvas.emitComment(2, "eraseSameRgn opcode is not supported.");
							break;
						case 139:
							canvas.emitComment(2, "invertSameRgn opcode is not supported.");
							break;
						case 140:
							canvas.emitComment(2, "fillSameRgn opcode is not supported.");
							break;
						case 144:
							// Opcodes 144 and 152 read the record without a mask region; 145 and
							// 153 read the variant that carries one.
							canvas.drawImage(readPixmapRectOp(reader));
							break;
						case 145:
							canvas.emitComment(2, "Regions are not fully supported, mask region will be ignored.");
							canvas.drawImage(readBitsOp(reader));
							break;
						case 146:
						case 147:
						case 148:
						case 149:
						case 150:
						case 151:
							skipWord(reader);
							break;
						case 152:
							canvas.drawImage(readPixmapRectOp(reader));
							break;
						case 153:
							canvas.emitComment(2, "Regions are not fully supported, mask region will be ignored.");
							canvas.drawImage(readBitsOp(reader));
							break;
						case 154: {
							// This record starts with the 4-byte lead-in and has no color table,
							// so null is passed to the image decoder.
							GraphicsState2 rec = new GraphicsState2();
							rec.setFont(readPixmapHeader(reader, true));
							rec.setFillColor(readRect(reader));
							rec.setStrokeColor(readRect(reader));
							rec.setFontSize(reader.readShort() & 0xffff);
							rec.setTextMatrix(readImageData(reader, rec.getFont(), null));
							canvas.drawImage(rec);
							break;
						}
						case 155: {
							canvas.emitComment(2, "Regions are not fully supported, mask region will be ignored.");
							ResourceWrapper rec = new ResourceWrapper();
							rec.setFont(readPixmapHeader(reader, true));
							rec.setFillColor(readRect(reader));
							rec.setStrokeColor(readRect(reader));
							rec.setFontSize(reader.readShort() & 0xffff);
							// The region lies between the word and the pixel data, so it must be
							// read before readImageData.
							rec.setResource(readRegionBounds(reader));
							rec.setTextMatrix(readImageData(reader, rec.getFont(), null));
							canvas.drawImage(rec);
							break;
						}
						case 156:
						case 157:
						case 158:
						case 159:
							skipWord(reader);
							break;
						case 160:
							canvas.emitComment(2, "ShortComment opcode is not supported.");
							reader.readShort();
							break;
						case 161:
							canvas.emitComment(2, "LongComment opcode is not supported.");
							// The first word is read and ignored, then a length word and that many
							// bytes are skipped.
							reader.readShort();
							reader.readBytes(reader.readShort() & 0xffff);
							break;
						case 162:
							skipWord(reader);
							break;
						case 175:
							skipWord(reader);
							break;
						case 208:
						case 254:
							skipDataBlock(reader);
							break;
						case 256:
						case 511:
						case 767:
							// Each of these carries a single word operand.
							reader.readShort();
							break;
						case 512:
							reader.readInt();
							break;
						case 3071:
							reader.readBytes(22);
							break;
						case 3072:
						case 3073:
							reader.readBytes(24);
							break;
						case 32512:
						case 32767:
							reader.readBytes(254);
							break;
						case 33024:
							skipDataBlock(reader);
							break;
						case 33280:
							canvas.emitComment(2, "CompressedQuickTime opcode is not supported.");
							skipDataBlock(reader);
							break;
						case 33281:
							canvas.emitComment(2, "UncompressedQuickTime opcode is not supported.");
							skipDataBlock(reader);
							break;
						case 65535:
							skipDataBlock(reader);
							break;
						default: {
							// reserved opcodes carry data sized by their range
							int code = op & 0xffff;
							// Only codes not handled above get here. 0xD0 to 0xFE and 0x8100
							// upward carry a 32-bit length, 0xA3 to 0xAF a 16-bit length, and
							// 0x0100 to 0x7FFF twice the high byte, so 0x0300 skips 6 bytes. Codes
							// outside these ranges consume nothing.
							if ((code >= 0xd0 && code <= 0xfe) || code >= 0x8100) {
								skipDataBlock(reader);
							} else if (code >= 0xa3 && code <= 0xaf) {
								skipWord(reader);
							} else if (code >= 0x100 && code <= 0x7fff) {
								reader.readBytes((code >> 8) * 2);
							}
							break;
						}
					}
					// opcodes are word aligned
					if (reader.getInputSource().getPosition() % 2 != 0) {
						// The position is counted from the first byte of the array, so alignment
						// is relative to the start of the picture data.
						reader.readByte();
					}
					// The next opcode is read only after alignment, and the loop ends when it is
					// 255.
					op = reader.readShort();
				}
			} else {
				canvas.emitComment(0, "Unexpected version of V2.0 pict image.");
				return new PageBox(canvas.currentContext(), Rect2.EMPTY);
			}

			// Runs only after the end opcode, before the current context is taken for the result.
			canvas.restoreStack();

			return new PageBox(canvas.currentContext(), canvas.getPicFrame());

		} finally {
			stream.close();
		}
	}

}
