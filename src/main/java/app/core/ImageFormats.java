/*
 * Recognises image and metafile formats from their leading bytes, reads each format's size and
 * resolution, and rebuilds bitmap data as complete BMP files or as metafile records.
 * detectFormatStream runs a fixed sequence of probes and returns an int format code, and
 * readByType switches on that same code to pick a parser, so the two must stay in step. Each probe
 * reads forward from the current position, and detectFormatStream sets the position back after
 * every probe so each one sees the same bytes. The byte[] wrappers wrap the array in a
 * ByteBuffer2, call the stream probe and close the buffer.
 */
package app.core;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.List;

public final class ImageFormats {
	/**
	 * Index positions matter: readByType treats index 0 as the size chunk, 1 as the resolution
	 * chunk and 2 as the end chunk, so reordering these names changes which branch each chunk
	 * takes.
	 */
	public static final StringIndexMap pngChunkTypes = new StringIndexMap("IHDR", "pHYs", "IEND");

	/**
	 * Builds a one-bit BMP in a single preallocated array: 14 bytes of file header, 40 of info
	 * header, two 4-byte palette entries, then pixel rows padded to four bytes. Any plane count or
	 * bit depth other than 1 throws before anything is written.
	 */
	public static byte[] toBmp(int pixelWidth, int pixelHeight, int xResolution, int yResolution, int planes, int bitsPerComponent, int rowBytes, byte[] pixels) throws Exception {
		if (planes != 1)
			throw new IllegalStateException("Expected 1 plane only here.");
		if (bitsPerComponent != 1)
			throw new IllegalStateException("Expected 1 bit per pixel only here.");
		// Each row is padded to a 4-byte boundary, so with rowBytes 3 and roundUp giving 4 the
		// pixel area is 4 * pixelHeight bytes.
		int mono_pixels_bytes_len = MathUtil.roundUp(rowBytes, 4) * pixelHeight;

		int bmpSize = 14 + 40 + 8 + mono_pixels_bytes_len;

		byte[] bmpData = new byte[bmpSize];

		ByteBuffer2 memoryStream = new ByteBuffer2(bmpData);
		try {
			BinaryWriter writer = new BinaryWriter(memoryStream);

			BmpFileHeader cfh = new BmpFileHeader();
			// The same size as bmpSize, so the header describes exactly the array that is
			// returned.
			cfh.fileSize = 14 + 40 + 8 + mono_pixels_bytes_len;
			cfh.dataOffset = 14 + 40 + 8;
			cfh.write(writer);

			BitmapInfoHeader bih = new BitmapInfoHeader();
			bih.setWidth(pixelWidth);
			bih.setHeight(pixelHeight);
			bih.setPlanes((short) planes);
			bih.setBitCount((short) bitsPerComponent);
			bih.setXPixelsPerMeter(xResolution);
			bih.setYPixelsPerMeter(yResolution);
			bih.write(writer);

			// The two palette entries, 0 and 0xFFFFFF, are the 8 bytes counted in the 14 + 40 + 8
			// sizes above.
			writer.writeIntLE(0);
			writer.writeIntLE(0xFFFFFF);

			writer.endSink();

			// With rowBytes 3 this is one zero byte after every row; with rowBytes 8 it is none.
			int num_align_bytes = MathUtil.roundUp(rowBytes, 4) - rowBytes;
			// The pixel copy writes into bmpData directly from the data offset (62) instead of
			// through the writer.
			int idx = (int) (cfh.dataOffset & 0xFFFFFFFFL);
			// Rows are copied from the last source row to the first, so source row pixelHeight - 1
			// lands first in the file.
			for (int y = pixelHeight - 1; y >= 0; y--) {
				// Write the rows of bitmap - one line at a time.
				// We may have to write redundant bytes at the end of the row as well.
				for (int x = 0; x < rowBytes; x++) {
					bmpData[idx] = pixels[y * rowBytes + x];
					idx++;
				}

				for (int i = 0; i < num_align_bytes; i++) {
					bmpData[idx] = 0;
					idx++;
				}
			}
		} finally {
			memoryStream.close();
		}

		return bmpData;
	}

	/**
	 * Reads an info header and, when it fits the budget, its bitmap bytes, then wraps them in a
	 * BMP whose trailing payload is whatever is left of maxDataLength after the bytes already
	 * consumed from start.
	 */
	public static byte[] readLimited(BinaryReader reader, int maxDataLength) throws Exception {
		long start = reader.getStream().getPosition();
		BitmapInfoHeader header = HeaderReader.readHeader(reader);
		byte[] data = readRemainder(reader, header, maxDataLength, start);
		// Example: with start 0, a 40-byte header, 1000 bitmap bytes read and maxDataLength 2000,
		// 1040 bytes have been consumed and 960 trailing bytes are copied from the reader.
		return wrapInHeader(header, data, reader, maxDataLength - (int) (reader.getStream().getPosition() - start));
	}

	/**
	 * Unlike readLimited, reads the full bitmap without a size check and then positions the stream
	 * at start + recordLength before the trailing payload is copied from there.
	 */
	public static byte[] readAtOffset(BinaryReader reader, int recordLength, int trailingPayloadSize) throws Exception {
		int start = (int) reader.getStream().getPosition();
		BitmapInfoHeader header = HeaderReader.readHeader(reader);
		byte[] data = reader.readBytes(header.getBitmapByteSize());
		reader.getStream().writeLong(start + recordLength);
		return wrapInHeader(header, data, reader, trailingPayloadSize);
	}

	/**
	 * Same as readLimited, except the header's width and height are replaced before use, so the
	 * BMP declares the target size while the byte count still comes from getBitmapByteSize on the
	 * changed header.
	 */
	public static byte[] readResized(BinaryReader reader, int maxDataLength, int targetWidth, int targetHeight) throws Exception {
		long start = reader.getStream().getPosition();
		BitmapInfoHeader header = HeaderReader.readHeader(reader);
		header.setWidth(targetWidth);
		header.setHeight(targetHeight);
		byte[] data = readRemainder(reader, header, maxDataLength, start);
		return wrapInHeader(header, data, reader, maxDataLength - (int) (reader.getStream().getPosition() - start));
	}

	/**
	 * Returns the bitmap bytes only when the bytes already consumed plus the bitmap size stay
	 * strictly below maxDataLength; otherwise it returns an empty array and reads nothing.
	 * Example: 40 consumed, 1000 bitmap bytes, limit 1040 gives an empty array because 1040 is not
	 * below 1040.
	 */
	public static byte[] readRemainder(BinaryReader reader, BitmapInfoHeader header, int maxDataLength, long start) throws Exception {
		byte[] data = new byte[0];
		if (reader.getStream().getPosition() - start + header.getBitmapByteSize() < maxDataLength) {
			data = reader.readBytes(header.getBitmapByteSize());
		}
		return data;
	}

	/**
	 * Lays out a BMP in one array: 14-byte file header, the info header, the data, then
	 * trailingPayloadSize bytes read from reader into the end of the buffer. The size arithmetic
	 * counts 40 bytes for the info header, so header.write must produce exactly that many.
	 */
	public static byte[] wrapInHeader(HeaderReader header, byte[] data, BinaryReader reader, int trailingPayloadSize) throws Exception {
		int fileSize = 14 + 40 + data.length;
		byte[] buffer = new byte[fileSize + trailingPayloadSize];
		ByteBuffer2 memoryStream = new ByteBuffer2(buffer);
		try {
			BinaryWriter writer = new BinaryWriter(memoryStream);
			BmpFileHeader fileHeader = new BmpFileHeader();
			// The declared file size includes the trailing payload, matching the buffer length.
			fileHeader.fileSize = fileSize + trailingPayloadSize;
			fileHeader.dataOffset = fileSize;
			fileHeader.write(writer);
			header.write(writer);
			writer.writeBytes(data);
			writer.endSink();
			// Runs after endSink so the copied payload lands after the header and data bytes.
			reader.read(buffer, fileSize, trailingPayloadSize);
		} finally {
			memoryStream.close();
		}
		return buffer;
	}

	/**
	 * Packs the first two colors as 4-byte palette entries in blue, green, red, zero order and
	 * wraps them as the data part of a BMP. Example: pure red (255, 0, 0) becomes 00 00 FF 00.
	 * colors needs at least two elements.
	 */
	public static byte[] wrapColors(HeaderReader header, Color2[] colors, BinaryReader reader, int trailingPayloadSize) throws Exception {
		byte[] data = new byte[8];

		for (int i = 0; i < 2; i++) {
			data[i * 4] = (byte) colors[i].blue();
			data[i * 4 + 1] = (byte) colors[i].green();
			data[i * 4 + 2] = (byte) colors[i].red();
			data[i * 4 + 3] = 0;
		}

		return wrapInHeader(header, data, reader, trailingPayloadSize);
	}

	/**
	 * Prefixes rawImage with a fixed header: two constant big-endian shorts, a zero short, the
	 * bounds and width as little-endian shorts, two zero shorts, then a checksum. The checksum
	 * starts at 0x5711 and is XORed with each bounds value written; for x 0, y 0, right 100,
	 * bottom 50 and width 100, the two 100s cancel, giving 0x5711 ^ 50 = 0x5723.
	 */
	public static byte[] buildTiffHeader(byte[] rawImage, LayoutRect bounds) throws Exception {
		isPcxBytes(rawImage);
		ByteBuffer2 writeBuffer = new ByteBuffer2();
		try {
			BinaryWriter bw = new BinaryWriter(writeBuffer, StringEncoder.getDefault());
			int checkSum = 0x5711;
			bw.writeShort((short) (0xCDD7));
			bw.writeShort((short) (0x9AC6));
			bw.writeShortLE((short) (0x0000));

			bw.writeShortLE((short) (bounds.getX()));
			checkSum ^= bounds.getX();
			bw.writeShortLE((short) (bounds.getY()));
			checkSum ^= bounds.getY();
			bw.writeShortLE((short) (bounds.getRight()));
			checkSum ^= bounds.getRight();
			bw.writeShortLE((short) (bounds.getBottom()));
			checkSum ^= bounds.getBottom();

			bw.writeShortLE((short) (int) bounds.getWidthPoints());
			checkSum ^= (int) bounds.getWidthPoints();
			bw.writeShortLE((short) (0x0000));

			bw.writeShortLE((short) (0x0000));

			bw.writeShort((short) (checkSum ^ (0x0000) ^ (0x0000)));
			bw.writeBytes(rawImage);

			return writeBuffer.toByteArray();
		} finally {
			writeBuffer.close();
		}
	}

	public static boolean isValidBytes(byte[] imageBytes) throws Exception {
		return BitmapImage.hasAlphaBytes(imageBytes);
	}

	/**
	 * Takes the extension of the given path via FilePaths and maps it to a content-type int via
	 * ContentTypes.
	 */
	public static int parseEncodedValue(String imageExtension) throws Exception {
		return ContentTypes.fromExtension(FilePaths.getExtension(imageExtension));
	}

	public static boolean isSpecialFormat(byte[] bytes) throws Exception {
		return isPcxBytes(bytes) || isWmfBytes(bytes);
	}

	public static boolean isWmfBytes(byte[] bytes) throws Exception {
		ByteBuffer2 ms = new ByteBuffer2(bytes);
		try {
			return isWmf(ms);
		} finally {
			ms.close();
		}
	}

	public static boolean isPcxBytes(byte[] bytes) throws Exception {
		ByteBuffer2 ms = new ByteBuffer2(bytes);
		try {
			return isPcx(ms);
		} finally {
			ms.close();
		}
	}

	public static boolean isIcoBytes(byte[] bytes) throws Exception {
		ByteBuffer2 ms = new ByteBuffer2(bytes);
		try {
			return isIco(ms);
		} finally {
			ms.close();
		}
	}

	/**
	 * True when the first two bytes, read little-endian, equal 40; only that one field is checked,
	 * so any array starting with 28 00 passes.
	 */
	public static boolean isDibBytes(byte[] bytes) throws Exception {
		short header_length;
		ByteBuffer2 ms = new ByteBuffer2(bytes);
		try {
			BinaryReader reader = new BinaryReader(ms);

			header_length = reader.readShortLE();
		} finally {
			ms.close();
		}

		if ((header_length & 0xFFFF) != 40)
			return false;
		return true;
	}

	/**
	 * The PICT probe starts 512 bytes in, so arrays of 524 bytes or fewer are rejected before the
	 * buffer is read.
	 */
	public static boolean isPictFileBytes(byte[] bytes) throws Exception {
		if (bytes.length <= 512 + 12)
			return false;
		ByteBuffer2 ms = new ByteBuffer2(bytes);
		try {
			ms.writeLong(512);
			return isPict(ms);
		} finally {
			ms.close();
		}
	}

	public static boolean isPictBytes(byte[] bytes) throws Exception {
		ByteBuffer2 ms = new ByteBuffer2(bytes);
		try {
			return isPict(ms);
		} finally {
			ms.close();
		}
	}

	public static boolean isGifHeaderBytes(byte[] bytes) throws Exception {
		ByteBuffer2 ms = new ByteBuffer2(bytes);
		try {
			return isGifHeader(ms);
		} finally {
			ms.close();
		}
	}

	public static boolean isGif8Bytes(byte[] bytes) throws Exception {
		ByteBuffer2 ms = new ByteBuffer2(bytes);
		try {
			return isGifSignature(ms);
		} finally {
			ms.close();
		}
	}

	public static boolean isJpegBytes(byte[] bytes) throws Exception {
		ByteBuffer2 ms = new ByteBuffer2(bytes);
		try {
			return isJpeg(ms);
		} finally {
			ms.close();
		}
	}

	public static boolean isExifBytes(byte[] bytes) throws Exception {
		return ExifReader.isExifBytes(bytes);
	}

	/**
	 * Detects the format first, then parses size and resolution with the matching branch of
	 * readByType.
	 */
	public static LayoutRect readInfo(byte[] bytes) throws Exception {
		return readInfoAs(bytes, detectFormat(bytes));
	}

	/**
	 * The image's bounds as readInfo gives them: position and pixel size.
	 */
	public static Rectangle readBounds(byte[] bytes) throws Exception {
		LayoutRect info = readInfo(bytes);
		return new Rectangle(info.getX(), info.getY(), info.getWidth(), info.getHeight());
	}

	/**
	 * Null or empty input gives 0, the same code as an unrecognised format.
	 */
	public static int detectFormat(byte[] bytes) throws Exception {
		if (bytes == null || bytes.length == 0)
			return 0;
		OutputPosition ms = new ByteBuffer2(bytes);
		try {
			return detectFormatStream(ms);
		} finally {
			ms.close();
		}
	}

	/**
	 * Writes a fixed sequence of shorts and ints ending with height + 1 and width + 1 as the only
	 * variable values; the byte order comes from BinaryWriter's non-LE methods.
	 */
	public static byte[] createEmptyWmf(int height, int width) throws Exception {
		ByteBuffer2 writeBuffer = new ByteBuffer2();

		BinaryWriter bw = new BinaryWriter(writeBuffer);

		bw.writeShort((short) (0x0001));
		bw.writeShort((short) (0x0009));
		bw.writeShort((short) (0x0300));
		bw.writeInt(26);
		bw.writeShort((short) (0x0000));
		bw.writeInt(0x0005);
		bw.writeShort((short) (0x0000));
		bw.writeInt(0x0004);

		bw.writeShort((short) (0x0103));
		bw.writeShort((short) (0x0008));
		bw.writeInt(0x0005);
		bw.writeShort((short) (0x020B));
		bw.writeShort((short) (0x0000));
		bw.writeShort((short) (0x0000));
		bw.writeInt(0x0005);
		bw.writeShort((short) (0x020C));
		bw.writeShort((short) (height + 1));
		bw.writeShort((short) (width + 1));
		bw.writeInt(0x0003);
		bw.writeShort((short) (0x0000));

		bw.flushSink();

		return writeBuffer.toByteArray();
	}

	/**
	 * Compares the pixel count to 20971520; for example 5000 x 5000 = 25,000,000 exceeds it, 4000
	 * x 5000 = 20,000,000 does not.
	 */
	public static boolean exceedsPixelLimit(int width, int height) {
		return width * height > 20971520;
	}

	/**
	 * Skips one little-endian short, then reads four shorts and passes each through
	 * BitUtil.reverseShort as left, top, right and bottom. Height and width come from bottom - top
	 * and right - left converted with UnitConverter2.toEmu; for top 10 and bottom 110 the height
	 * argument is toEmu(100).
	 */
	public static LayoutRect readShortInfo(OutputPosition stream) throws Exception {
		BinaryReader reader = new BinaryReader(stream);

		reader.readShortLE();
		short left = BitUtil.reverseShort(reader.readShort());
		short top = BitUtil.reverseShort(reader.readShort());
		short right = BitUtil.reverseShort(reader.readShort());
		short bottom = BitUtil.reverseShort(reader.readShort());

		return LayoutRect.fromEmu(top, left, bottom, right, UnitConverter2.toEmu(bottom - top), UnitConverter2.toEmu(right - left));
	}

	/**
	 * Compares against the bundled placeholder image; the length check comes first so
	 * startsWithBytes compares the whole array only when both lengths match.
	 */
	public static boolean isNoImage(byte[] bytes) throws Exception {
		byte[] noImage = loadNoImage();

		if (bytes.length != noImage.length)
			return false;
		return ArrayUtils.startsWithBytes(bytes, noImage, bytes.length);
	}

	/**
	 * Takes the frame rectangle and size from MetafileReader2, which parses the stream from its
	 * current position.
	 */
	public static LayoutRect readDibInfo(OutputPosition stream) throws Exception {
		MetafileReader2 mfi = new MetafileReader2(stream);
		Rectangle frame = mfi.getFrame();

		return LayoutRect.ofBounds(frame.getTop(), frame.getLeft(), frame.getBottom(), frame.getRight(), mfi.getHeight(), mfi.getWidth());

	}

	/**
	 * Parses a BMP and re-emits its contents inside a sequence of metafile records whose sizes are
	 * counted in 16-bit words.
	 */
	public static byte[] rewriteWithExif(byte[] rawImage) throws Exception {
		ByteBuffer2 inputBuffer = new ByteBuffer2(rawImage);
		BinaryReader reader = new BinaryReader(inputBuffer);

		BmpFileHeader header = new BmpFileHeader();
		header.type = reader.readShortLE();
		header.fileSize = reader.readIntLE();
		header.reserved1 = reader.readShortLE();
		header.reserved2 = reader.readShortLE();
		header.dataOffset = reader.readIntLE();

		long startPositionOfHeader = inputBuffer.getPosition();
		BitmapInfoHeader infoHeader = HeaderReader.readHeader(reader);

		// After reading the info header to get width and height, the position goes back to byte
		// 14, so pixels holds the info header as well as the pixel data.
		long pos = startPositionOfHeader;
		inputBuffer.writeLong(pos);

		// Everything after the 14-byte file header is copied into the record.
		int pixelsLength = rawImage.length - 14;

		byte[] pixels = new byte[pixelsLength];
		inputBuffer.read(pixels, 0, pixels.length);

		int pixelsBytesLen = pixels.length;
		// size of the bitmap record in 16-bit words
		int recordSizeWords = (pixelsBytesLen + 26 + 1) / 2;

		ByteBuffer2 writeBuffer = new ByteBuffer2();

		BinaryWriter bw = new BinaryWriter(writeBuffer);

		bw.writeShort((short) (0x0001));
		bw.writeShort((short) (0x0009));
		bw.writeShort((short) (0x0300));
		bw.writeInt(recordSizeWords + 30 + 4 + 3);
		bw.writeShort((short) (0x0000));
		bw.writeInt(recordSizeWords);
		bw.writeShort((short) (0x0000));
		bw.writeInt(0x0004);

		bw.writeShort((short) (0x0103));
		bw.writeShort((short) (0x0008));
		bw.writeInt(0x0005);
		bw.writeShort((short) (0x020B));
		bw.writeShort((short) (0x0000));
		bw.writeShort((short) (0x0000));
		bw.writeInt(0x0005);
		bw.writeShort((short) (0x020C));
		bw.writeShort((short) (infoHeader.getHeight() + 1));
		bw.writeShort((short) (infoHeader.getWidth() + 1));
		bw.writeInt(0x0003);
		bw.writeShort((short) (30));
		bw.writeInt(0x0004);
		bw.writeShort((short) (0x0107));
		bw.writeShort((short) (0x0004));
		bw.writeInt(recordSizeWords);
		bw.writeShort((short) (0x0B41));
		bw.writeInt(0x00CC0020);
		bw.writeShort((short) infoHeader.getHeight());
		bw.writeShort((short) infoHeader.getWidth());
		bw.writeShort((short) (0x0000));
		bw.writeShort((short) (0x0000));
		bw.writeShort((short) infoHeader.getHeight());
		bw.writeShort((short) infoHeader.getWidth());
		bw.writeShort((short) (0x0000));
		bw.writeShort((short) (0x0000));

		bw.writeBytes(pixels);

		// An odd pixel length gets one zero byte so the record ends on a word boundary, matching
		// the rounded-up word count.
		if (MathUtil.isOdd(pixelsBytesLen)) {
			bw.writeByte((byte) (0));
		}

		bw.writeInt(0x0004);
		bw.writeShort((short) (0x0127));
		bw.writeShort((short) (0xFFFF));
		bw.writeInt(0x0003);
		bw.writeShort((short) (0x0000));

		bw.flushSink();

		return writeBuffer.toByteArray();
	}

	/**
	 * Walks JPEG segments from the start of the stream: a frame-header marker gives height and
	 * width and ends the walk, while the JFIF and Exif application segments can set the
	 * resolution. Running off the end of the stream before a frame header is found yields
	 * LayoutRect.empty().
	 */
	public static LayoutRect readJpegInfo(OutputPosition stream) throws Exception {
		LayoutRect imageInfo;
		long resolution = 0;
		try {
			BinaryReader2 reader = new BinaryReader2(stream);

			boolean isDone = false;
			int width = 0, height = 0;

			short num_bytes = 0;

			// Skips the first two bytes of the stream before the marker search begins.
			reader.readShort();
			short markerCode = readNextMarker(reader);

			while (!isDone) {
				num_bytes = reader.readShort();

				// The segment length counts its own two bytes, so the next segment starts at the
				// current position plus length minus 2; every branch ends by seeking there.
				long pos = stream.getPosition() + (num_bytes & 0xFFFF) - 2;

				int uint_marker = (markerCode & 0xFFFF);

				// Accepts markers 0xFFC0 to 0xFFCF except 0xFFC4 and 0xFFCC; the first byte of
				// that segment is skipped and height comes before width.
				if ((uint_marker & 0xFFF0) == 0xFFC0 && (uint_marker != 0xFFC4) && (uint_marker != 0xFFCC)) {
					reader.readByte();
					height = reader.readShort() & 0xffff;
					width = reader.readShort() & 0xffff;
					isDone = true;
				} else if (uint_marker == 0xFFE0) {
					// Moves the position past the identifier bytes to the density unit byte.
					reader.getInputSource().align(7, 1);

					short units = (short) (reader.readByte() & 0xff);
					short xDensity = reader.readShort();
					short yDensity = reader.readShort();

					// Unit 1 keeps the densities as they are; unit 2 multiplies by 2.54, so 118
					// per centimetre becomes 299.72. Any other unit leaves the resolution unset.
					switch (units) {
					case 1:
						resolution = PointPacker.packFloats((float) xDensity, (float) yDensity);
						break;

					case 2:
						resolution = PointPacker.packFloats((float) ((xDensity & 0xFFFF) * 2.54),
								(float) ((yDensity & 0xFFFF) * 2.54));
						break;

					default:
						break;
					}
				} else if (uint_marker == 0xFFE1) {
					String text = new String(reader.readChars(6));
					if (text.startsWith("Exif")) {
						ExifReader eir = new ExifReader(reader);
						if (eir.getXResolution() > 0 && eir.getYResolution() > 0) {
							double xres = eir.getXResolution();
							double yres = eir.getYResolution();

							// Resolution unit 3 is scaled by 2.54 in the same way as JFIF unit 2.
							if (eir.getResolutionUnit() == 3) {
								xres *= 2.54d;
								yres *= 2.54d;
							}

							resolution = PointPacker.packFloats((float) xres, (float) yres);
						}
					}
				}

				stream.writeLong(pos);

				markerCode = readNextMarker(reader);
			}

			// The packed long is split back: its low 32 bits are read as the x float, and
			// PointPacker.unpackY gives y. With no density segment both are taken from a zero
			// long.
			imageInfo = LayoutRect.ofSizePoints(width, height, Float.intBitsToFloat((int) resolution),
					PointPacker.unpackY(resolution));
		} catch (EOFException ee) {
			imageInfo = LayoutRect.empty();
		}

		return imageInfo;
	}

	/**
	 * When the WMF probe matches, drops the first 22 bytes; a 100-byte input becomes 78 bytes.
	 * Other input is returned as the same array.
	 */
	public static byte[] stripWmfHeader(byte[] rawImage) throws Exception {
		if (isWmfBytes(rawImage)) {
			int wmfHeaderSize = 22;
			byte[] buffer = new byte[rawImage.length - wmfHeaderSize];
			ArrayUtils2.copyArrayAny(rawImage, wmfHeaderSize, buffer, 0, buffer.length);
			return buffer;
		} else {
			return rawImage;
		}
	}

	/**
	 * Needs 16 bytes from the current position; compares the 6 characters at offset 4 with
	 * "ftypqt" and steps back 16 bytes so the caller's position is unchanged.
	 */
	public static boolean isQuickTime(OutputPosition stream) throws Exception {
		if (stream.getPosition() + 16 > stream.getLength())
			return false;
		BinaryReader reader = new BinaryReader(stream);
		byte[] bytes = reader.readBytes(16);

		String typeText = StringEncoder.getDefault().getStringRange(bytes, 4, 6);

		stream.writeLong(stream.getPosition() - 16L);
		if ("ftypqt".equals(typeText))
			return true;
		return false;
	}

	public static LayoutRect readDimensions(byte[] rawImage) throws Exception {
		isPictBytes(rawImage);

		ByteBuffer2 inputBuffer = new ByteBuffer2(rawImage);
		try {
			return readShortInfo(inputBuffer);
		} finally {
			inputBuffer.close();
		}
	}

	/**
	 * Decodes the stream as text and matches on the SVG namespace URI anywhere in it.
	 */
	public static boolean isSvg(OutputPosition stream) throws Exception {
		ByteTextReader reader = new ByteTextReader(stream);

		reader.rereadText();

		return reader.containsText("http://www.w3.org/2000/svg");
	}

	public static LayoutRect readDibInfoBytes(byte[] rawImage) throws Exception {
		return readDibInfo(new ByteBuffer2(rawImage));
	}

	/**
	 * Needs 44 bytes; the first little-endian int must be 1 and the int at absolute offset 0x28
	 * must equal a fixed signature.
	 */
	public static boolean isEmf(OutputPosition stream) throws Exception {
		BinaryReader br = new BinaryReader(stream);

		if (!StreamUtils2.canRead(br, 4 * 11))
			return false;
		if (br.readIntLE() != 0x00000001)
			return false;

		br.getStream().writeLong(0x28);
		if (br.readIntLE() != 0x464D4520)
			return false;

		return true;
	}

	public static boolean isQuickTimeBytes(byte[] bytes) throws Exception {
		ByteBuffer2 ms = new ByteBuffer2(bytes);
		try {
			return isQuickTime(ms);
		} finally {
			ms.close();
		}
	}

	public static boolean isSvgBytes(byte[] bytes) throws Exception {
		ByteBuffer2 ms = new ByteBuffer2(bytes);
		try {
			return isSvg(ms);
		} finally {
			ms.close();
		}
	}

	public static boolean isEmfBytes(byte[] bytes) throws Exception {
		ByteBuffer2 ms = new ByteBuffer2(bytes);
		try {
			return isEmf(ms);
		} finally {
			ms.close();
		}
	}

	/**
	 * Whether ImageDecoder.normalizeBytes would change the bytes: PCX data, or a format other
	 * than EMF, WMF, PICT, JPEG, PNG and ICO.
	 */
	public static boolean needsNormalization(byte[] data) throws Exception {
		// Formats 2, 3, 4, 5, 6 and 41 are left as they are; PCX data is an exception within code
		// 3.
		int f = detectFormat(data);
		boolean kept = f == 2 || f == 3 || f == 4 || f == 5 || f == 6 || f == 41;
		return !kept || isPcxBytes(data);
	}

	public static boolean isSimpleFormat(byte[] data) throws Exception {
		return isSimpleType(detectFormat(data));
	}

	/**
	 * Returns one of the local codes 0 to 5 below. The PCX and WMF probes run on the first 512
	 * bytes; only EMF data is parsed further, following the first record's size to the next record
	 * and reading two shorts when its fields match, where the lowest bit of the second short picks
	 * 5 over 4.
	 */
	public static int detectSubtype(OutputPosition stream) throws Exception {
		final int SIMPLE_PDF_IMG = 0;
		final int SIMPLE_PCX_IMG = 1;
		final int SIMPLE_WMF_IMG = 2;
		final int SIMPLE_EMF_IMG = 3;
		final int SIMPLE_EMF_NORMAL_MAP = 4;
		final int SIMPLE_EMF_INV_NORMAL_MAP = 5;

		// The subtype is always read from the start of the stream, whatever the current position.
		stream.writeLong(0);
		final int reasonableSizeOfHeaderBytes = 512;
		final byte[] headerBytes = StreamUtils2.peekBytes(stream, reasonableSizeOfHeaderBytes);
		if (isPcxBytes(headerBytes))
			return SIMPLE_PCX_IMG;
		else if (isWmfBytes(headerBytes))
			return SIMPLE_WMF_IMG;

		final byte[] emfHeaderBytes = StreamUtils2.peekBytes(stream, reasonableSizeOfHeaderBytes);
		if (isEmfBytes(emfHeaderBytes)) {
			BinaryReader reader = new BinaryReader(stream);

			reader.readIntLE();
			int recordSize = reader.readIntLE();
			// The first record's size is used as an absolute offset, which is where the next
			// record starts when the first record begins at 0.
			reader.getStream().writeLong(recordSize & 0xFFFFFFFFL);

			int signature = reader.readIntLE();
			if (signature != 0x00000046)
				return SIMPLE_EMF_IMG;

			reader.readInt();
			reader.readInt();
			int seconds = reader.readInt();

			if (seconds == 0x2B464D45) {
				int APM = reader.readShortLE() & 0xFFFF;
				if (APM != 0x4001)
					return SIMPLE_EMF_IMG;
				int hasTransparentBg = reader.readShortLE() & 0xFFFF & 0x0001;
				return hasTransparentBg == 0x0001 ? SIMPLE_EMF_INV_NORMAL_MAP : SIMPLE_EMF_NORMAL_MAP;
			} else {
				return SIMPLE_EMF_IMG;
			}
		}

		return SIMPLE_PDF_IMG;
	}

	/**
	 * Needs six bytes: a little-endian 32-bit value equal to a fixed constant, then a zero short.
	 */
	public static boolean isWmf(OutputPosition stream) throws Exception {
		BinaryReader br = new BinaryReader(stream);
		if (!StreamUtils2.canRead(br, 6))
			return false;
		long placeableHeader = br.readIntLE() & 0xFFFFFFFFL;
		if (placeableHeader != 0x9AC6CDD7L)
			return false;
		return br.readShort() == 0x0000;
	}

	/**
	 * The check consumes exactly 18 bytes (2 + 2 + 2 + 4 + 2 + 4 + 2), hence the length guard; the
	 * first short must be 0 or 1, the second 9 and the last 0.
	 */
	public static boolean isPcx(OutputPosition stream) throws Exception {
		if (stream.getLength() < 18)
			return false;

		BinaryReader reader = new BinaryReader(stream);
		short version = reader.readShort();
		if (version != 0 && version != 1)
			return false;

		if (reader.readShort() != 0x0009)
			return false;

		reader.readShort();
		reader.readInt();
		reader.readShort();

		reader.readInt();
		short reserved = reader.readShort();

		return reserved == 0x0000;
	}

	/**
	 * Header shorts must be 0 and 1 and the image count above zero; then each 16-byte directory
	 * entry must have a zero reserved byte and a 0 or 1 in the next short. A count of zero returns
	 * false.
	 */
	public static boolean isIco(OutputPosition stream) throws Exception {
		BinaryReader reader = new BinaryReader(stream);

		if ((reader.readShortLE() & 0xFFFF) != 0)
			return false;
		if ((reader.readShortLE() & 0xFFFF) != 1)
			return false;

		int numberOfIcons = reader.readShortLE() & 0xFFFF;

		if (numberOfIcons <= 0)
			return false;

		for (int i = 0; i < numberOfIcons; i++) {
			reader.readUnsignedByte();
			reader.readUnsignedByte();
			reader.readUnsignedByte();
			int reserved = reader.readUnsignedByte() & 255;

			if (reserved != 0)
				return false;

			int imageType = reader.readShortLE() & 65535;

			if (imageType != 0 && imageType != 1)
				return false;

			reader.readShortLE();
			reader.readIntLE();
			reader.readIntLE();
		}

		return true;
	}

	/**
	 * Skips 10 bytes, then reads the next short with its bytes swapped as the version opcode.
	 * Opcode 0x11 is accepted when the following swapped short is 0x2ff; opcode 0x0111 when, after
	 * 10 more bytes, the next two bytes are 0x11 and 1. A read failure in the 0x0111 branch gives
	 * false.
	 */
	public static boolean isPict(OutputPosition stream) throws Exception {
		BinaryReader reader = new BinaryReader(stream);
		reader.readShortLE();
		reader.readShortLE();
		reader.readShortLE();
		reader.readShortLE();
		reader.readShortLE();
		int versionOpcode = BitUtil.swapShortBytes(reader.readShortLE()) & 65535;
		if (versionOpcode == 0x11)
			return (BitUtil.swapShortBytes(reader.readShortLE()) & 65535) == 0x2ff;
		else if (versionOpcode == 0x0111) {
			try {
				reader.readShortLE();
				reader.readShortLE();
				reader.readShortLE();
				reader.readShortLE();
				reader.readShortLE();

				if (reader.readUnsignedByte() != 0x11)
					return false;

				if (reader.readUnsignedByte() != 1)
					return false;

				return true;
			} catch (Exception ignored) {
			}
		}

		return false;
	}

	/**
	 * Compares only the low 24 bits of a 4-byte big-endian read, so the fourth byte can be
	 * anything.
	 */
	public static boolean isGifHeader(OutputPosition stream) throws Exception {
		BinaryReader br = new BinaryReader(stream);
		if (!StreamUtils2.canRead(br, 4))
			return false;
		return (br.readInt() & 0x00FFFFFF) == 0x00464947;
	}

	/**
	 * After the fixed 16-bit signature, rejects a data offset beyond a nonzero file size, then
	 * checks the info header: size 12 is the core layout with 16-bit dimensions (one int to skip),
	 * any other size must be at least 16 (two ints to skip). Planes must be 1 and the bit count
	 * one of 1, 4, 8, 16, 24 or 32.
	 */
	public static boolean isBmp(OutputPosition stream) throws Exception {
		BinaryReader br = new BinaryReader(stream);
		if ((br.readShortLE() & 65535) != 0x4D42)
			return false;

		int fileSize = br.readIntLE();
		br.readIntLE();
		int bitmapDataOffset = br.readIntLE();

		if (fileSize != 0 && (bitmapDataOffset & 0xFFFFFFFFL) > (fileSize & 0xFFFFFFFFL)) {
			return false;
		}

		int headerSize = br.readIntLE();
		boolean isCoreHeader = false;

		if (headerSize == 12)
			isCoreHeader = true;

		if (!isCoreHeader && (headerSize & 0xFFFFFFFFL) < 16)
			return false;

		if (isCoreHeader) {
			br.readIntLE();
		} else {
			br.readInt();
			br.readInt();
		}

		if (br.readShortLE() != 1)
			return false;

		short bpp = br.readShortLE();

		short[] bppValues = new short[] { 1, 4, 8, 16, 24, 32 };
		List<Short> arr = new ArrayList<Short>(6);
		for (int i = 0; i < 6; i++) {
			arr.add(Short.valueOf(bppValues[i]));
		}

		if (arr.contains(bpp))
			return true;

		return false;
	}

	/**
	 * Checks the first eight bytes as two little-endian ints against fixed constants.
	 */
	public static boolean isGifSignature(OutputPosition stream) throws Exception {
		BinaryReader reader = new BinaryReader(stream);
		if (reader.readIntLE() != 0x474E5089)
			return false;
		return reader.readIntLE() == 0x0A1A0A0D;
	}

	public static boolean isJpeg(OutputPosition stream) throws Exception {
		BinaryReader reader = new BinaryReader(stream);
		return ((reader.readShortLE() & 0xFFFF) == 55551);
	}

	/**
	 * Runs the probes in a fixed order and returns the first match: 3 for PCX or WMF, 2 for EMF,
	 * 5, 6, 7, 4, 9, 8, 31 for %PDF, 34 for SVG, 40 for QuickTime and 41 for ICO. Because earlier
	 * probes win, reordering them can change the code for input that satisfies two of them. Any
	 * exception, such as running past the end of a short stream, ends probing with 0.
	 */
	public static int detectFormatStream(OutputPosition stream) throws Exception {
		if (stream == null)
			return 0;
		if (stream.getLength() == 0)
			return 0;
		final int InvalidImageFormat = 0;

		long originalPosition = stream.getPosition();

		try {
			boolean isPcx = isPcx(stream);
			stream.writeLong(originalPosition);
			if (isPcx)
				return InvalidImageFormat + 1 + 2;

			boolean isWmf = isWmf(stream);
			stream.writeLong(originalPosition);
			if (isWmf)
				return InvalidImageFormat + 1 + 2;

			boolean isEmf = isEmf(stream);
			stream.writeLong(originalPosition);
			if (isEmf)
				return InvalidImageFormat + 1 + 1;

			boolean isJpeg = isJpeg(stream);
			stream.writeLong(originalPosition);
			if (isJpeg)
				return InvalidImageFormat + 1 + 4;

			boolean isGif = isGifSignature(stream);
			stream.writeLong(originalPosition);
			if (isGif)
				return InvalidImageFormat + 1 + 5;

			boolean isBmp = isBmp(stream);
			stream.writeLong(originalPosition);
			if (isBmp)
				return InvalidImageFormat + 1 + 6;

			boolean isPict = isPict(stream);
			stream.writeLong(originalPosition);
			if (isPict)
				return InvalidImageFormat + 1 + 3;

			boolean isGifHeader = isGifHeader(stream);
			stream.writeLong(originalPosition);
			if (isGifHeader)
				return InvalidImageFormat + 1 + 8;

			boolean isExif = ExifReader.isExifStream(stream);
			stream.writeLong(originalPosition);
			if (isExif)
				return InvalidImageFormat + 1 + 7;

			byte[] buffer = StreamUtils2.peekBytes(stream, 4);
			boolean isPdf = ((0xFF & buffer[0]) == '%') && ((0xFF & buffer[1]) == 'P') && ((0xFF & buffer[2]) == 'D')
					&& ((0xFF & buffer[3]) == 'F');
			stream.writeLong(originalPosition);
			if (isPdf)
				return InvalidImageFormat + 1 + 0x1E;

			boolean isSvg = isSvg(stream);
			stream.writeLong(originalPosition);
			if (isSvg)
				return InvalidImageFormat + 1 + 0x21;

			boolean isQuickTime = isQuickTime(stream);
			stream.writeLong(originalPosition);
			if (isQuickTime)
				return InvalidImageFormat + 1 + 0x27;

			boolean isIco = isIco(stream);
			stream.writeLong(originalPosition);
			if (isIco)
				return InvalidImageFormat + 1 + 0x28;

		} catch (Exception ignored) {
		}

		// Restores the caller's position on both the no-match and exception paths.
		stream.writeLong(originalPosition);

		return 0;
	}

	public static byte[] loadNoImage() throws Exception {
		OutputPosition asyncStream = FontUtils2.loadBundledFont("Aspose.Resources.NoImage.png");

		try {
			return StreamUtils2.toByteArray(asyncStream);
		} finally {
			if (asyncStream != null) {

				asyncStream.close();
			}
		}
	}

	/**
	 * Returns the open stream; closing it is the caller's job, unlike loadNoImage, which closes
	 * its own.
	 */
	public static OutputPosition openNoImage() throws Exception {
		return FontUtils2.loadBundledFont("Aspose.Resources.NoImage.png");
	}

	/**
	 * The buffer is not closed here; readByType restores its position on success.
	 */
	public static LayoutRect readInfoAs(byte[] rawImage, int format) throws Exception {
		ByteBuffer2 inputBuffer = new ByteBuffer2(rawImage);
		return readByType(inputBuffer, format);
	}

	/**
	 * Skips bytes up to a 0xFF, then takes the next byte as the marker code. A 0x00 after 0xFF
	 * starts the scan over; another 0xFF is kept as the new prefix so the byte after it is tried
	 * as the code. Example: FF 00 FF FF D8 returns 0xFFD8 as a short.
	 */
	public static short readNextMarker(BinaryReader2 reader) throws Exception {
		boolean isMarkerFound = false;
		short markerCode = 0;
		short byteRead = 0;

		while (!isMarkerFound) {
			while (byteRead != 0xFF) {
				byteRead = (short) (reader.readByte() & 0xff);
			}

			markerCode = (short) (reader.readByte() & 0xff);

			if (markerCode != 0 && markerCode != 0xFF) {
				isMarkerFound = true;
			} else {
				byteRead = markerCode;
				markerCode = 0;
			}
		}

		return (short) (0xff << 8 | (markerCode & 0xFF));
	}

	/**
	 * Dispatches on the code from detectFormatStream, reads size and resolution from fixed offsets
	 * or format headers, and restores the starting position before returning. Unknown codes give a
	 * 100 by 100 result at 96. Checked exceptions are rethrown wrapped in RuntimeException.
	 */
	public static LayoutRect readByType(OutputPosition stream, int imageType) {
		try {
			LayoutRect info;
			long pos = stream.getPosition();

			switch (imageType) {
			case 6:

				BinaryReader2 reader = new BinaryReader2(stream);
				// Chunk parsing starts at absolute offset 8, after the 8-byte file signature.
				stream.writeLong(8);
				boolean endLoop = false;
				int Width = 0, Height = 0;
				double x_resolution = 0, y_resolution = 0;
				boolean ValidChunk = false;

				while (((!endLoop)) && (stream.getPosition() < stream.getLength())) {
					int Length = reader.readInt();
					String ChunkType = new String(reader.readChars(4));

					int chunkIndex = pngChunkTypes.indexOf(ChunkType);
					switch (chunkIndex) {
					case 0:
						Width = reader.readUnsignedInt();

						Height = reader.readUnsignedInt();

						// Steps back over the 8 bytes just read, so the skip below covers the full
						// chunk data plus its 4-byte CRC from the data start.
						stream.align(-8, 1);

						ValidChunk = true;
						break;

					case 1:
						long UX = reader.readInt() & 0xffffffffL;
						long UY = reader.readInt() & 0xffffffffL;

						short Unit = (short) (reader.readByte() & 0xff);
						// Only unit 1 sets the resolution; dividing per-metre counts by 39.37
						// gives per-inch values, so 3780 becomes 96.01.
						if (Unit == 1) {
							x_resolution = UX / 39.37007874015748;
							y_resolution = UY / 39.37007874015748;
						}

						endLoop = true;
						break;

					case 2:
						endLoop = true;
						break;
					}

					int seekValue = (int) ((Length & 0xffffffffL) + 4);

					// Until the size chunk has been seen every chunk is skipped; after that, a
					// skip that would reach or pass the stream end stops the loop.
					if (!ValidChunk || (stream.getPosition() + (seekValue & 0xffffffffL) < stream.getLength()))
						stream.align((seekValue & 0xffffffffL), 1);
					else
						break;
				}

				info = LayoutRect.ofSizePoints(Width, Height, x_resolution, y_resolution);
				break;

			case 7: {
				// The info header sits right after the 14-byte file header; the height is taken as
				// an absolute value because it can be negative.
				stream.writeLong(14);
				BinaryReader reader2 = new BinaryReader(stream);

				BitmapInfoHeader bih = HeaderReader.readHeader(reader2);

				info = LayoutRect.ofSizePoints(bih.getWidth(), Math.abs(bih.getHeight()),
						(long) bih.getXPixelsPerMeter() / 39.37007874015748, (long) bih.getYPixelsPerMeter() / 39.37007874015748);
				break;
			}

			case 2:
			case 3: {
				info = readDibInfo(stream);
				break;
			}

			case 4:
				info = readShortInfo(stream);
				break;

			case 8:
				ExifReader eir = new ExifReader(stream);
				info = LayoutRect.ofSizePoints(eir.getWidth(), eir.getHeight(), eir.getXResolution(),
						eir.getYResolution());
				break;

			case 9:
				// Width and height are little-endian shorts at absolute offset 6 for code 9, which
				// detectFormatStream returns when isGifHeader matches.
				stream.writeLong(6);
				BinaryReader br = new BinaryReader(stream);
				info = LayoutRect.ofSize(br.readShortLE() & 0xffff, br.readShortLE() & 0xFFFF, 0.0);
				break;

			case 5:
				info = readJpegInfo(stream);

				break;

			case 41: {
				// Skips the two header shorts, reads the image count, then takes the first
				// directory entry's width and height bytes and reports them at 96.
				BinaryReader br2 = new BinaryReader(stream);
				br2.readShortLE();
				br2.readShortLE();

				int numberOfIcons = br2.readShortLE() & 0xFFFF;

				if (numberOfIcons <= 0)
					throw new IllegalArgumentException(
							"Couldn't extract image with index 0 from .ico file, because it contains only "
									+ numberOfIcons + " image(s).");

				if (numberOfIcons <= 0) {
					throw new IllegalStateException("Couldn't extract BMP/PNG image from .ico file.");
				}

				int width = br2.readUnsignedByte() & 255;

				int height = br2.readUnsignedByte() & 255;

				br2.readUnsignedByte();
				br2.readUnsignedByte();
				br2.readShortLE();
				br2.readShortLE();
				br2.readIntLE();
				br2.readIntLE();
				info = LayoutRect.ofSize(width, height, 96.0);
				break;
			}

			default:
				info = LayoutRect.ofSize(100, 100, 96.0);
				break;
			}

			stream.writeLong(pos);

			return info;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Codes that readByType parses with a dedicated branch, plus 34.
	 */
	public static boolean isSupportedType(int ImageType) {
		switch (ImageType) {
		case 7:
		case 2:
		case 9:
		case 5:
		case 6:
		case 8:
		case 3:
		case 4:
		case 41:
		case 34:
			return true;
		}

		return false;
	}

	/**
	 * True only for 2 and 3, the codes detectFormatStream gives to EMF and to PCX or WMF data.
	 */
	public static boolean isSimpleType(int ImageType) {
		switch (ImageType) {
		case 3:
		case 2:
			return true;
		}

		return false;
	}
}
