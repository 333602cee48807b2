/*
 * Cleans up raw image bytes held in a TextPayload and answers questions about them. setBytes sends
 * the input through SVG conversion, PICT rendering, ICO extraction or generic re-encoding before
 * storing it in the payload. It also clears the cached size, so getDimensions measures the new
 * data on its next call. tryLoad can first copy the input into a shared cache directory and turns
 * decoding failures into false. The static helpers do the byte-level work; only the cache
 * directory and counter are shared between instances.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.ArrayUtils;
import app.core.ArrayUtils2;
import app.core.BinaryReader;
import app.core.BitmapImage;
import app.core.ByteBuffer2;
import app.core.ContentTypes;
import app.core.DirectoryUtils;
import app.core.ExifReader;
import app.core.FileImageFactory;
import app.core.FilePaths;
import app.core.GraphicsState6;
import app.core.ImageFormats;
import app.core.PageBox;
import app.core.PictParser;
import app.core.OutputPosition;
import app.core.StreamUtils2;
import app.core.StringUtils;
import java.util.Objects;

public final class ImageDecoder {

	/**
	 * Shared by every instance; when null, tryLoad writes no copy.
	 */
	public static String cacheDirectory;

	/**
	 * Static and shared, so copy numbers keep rising across instances and are never reset here.
	 */
	public static int cacheCounter;

	/**
	 * Lazily computed by getDimensions and set back to null by setBytes.
	 */
	public PageSize size;

	public Document2 settings;

	public TextPayload source;

	public StreamTransform converter;

	/**
	 * Re-encodes the image by saving it into a memory buffer with format code 7 and decoding that
	 * buffer as a new BitmapImage. The caller owns the returned image and must close it, as
	 * normalizeImage does.
	 */
	public static BitmapImage recompress(BitmapImage image) throws Exception {

		ByteBuffer2 t = new ByteBuffer2();

		try {
			image.saveFormat(t, 7);
			t.writeLong(0L);
			BitmapImage newimg = new BitmapImage(t.toArray());
			return newimg;
		} finally {
			t.close();
		}

	}

	/**
	 * Decodes the bytes and saves them again with format code 6. When EXIF data reports that
	 * rotation is needed, the image goes through recompress first. The decoded images and the
	 * buffer are closed in finally blocks, also on failure.
	 */
	public static byte[] normalizeImage(byte[] bt) throws Exception {

		BitmapImage image = new BitmapImage(bt);
		try {

			ByteBuffer2 t = new ByteBuffer2();

			try {

				int changeOrientation = 0;

				if (ImageFormats.isExifBytes(bt)) {
					changeOrientation = new ExifReader(bt).needsRotation() ? 1 : 0;
				}

				if (changeOrientation != 0) {
					BitmapImage newimg = recompress(image);
					try {
						newimg.saveFormat(t, 6);
					} finally {
						newimg.close();
					}

				} else {
					image.saveFormat(t, 6);
				}

				return StreamUtils2.toByteArray(t);
			} finally {
				t.close();
			}
		} finally {
			image.close();
		}

	}

	public static byte[] extractIcoImage(byte[] icoData) throws Exception {
		ByteBuffer2 stream = new ByteBuffer2(icoData);
		try {
			BinaryReader reader = new BinaryReader(stream);
			// reading ico dir
			reader.readShort();

			reader.readShort();
			// The third header short is the image count, read unsigned, so 0xFFFF gives 65535
			// rather than -1; only the first directory entry is read after it.
			int iconCount = reader.readShort() & 0xFFFF;

			if (iconCount <= 0) {
				throw new IllegalArgumentException("Couldn't extract image with index 0 from .ico file, because it contains only "
						+ iconCount + " image(s).");
			}

			if (iconCount <= 0) {
				throw new IllegalStateException("Couldn't extract BMP/PNG image from .ico file.");
			}

			// A width byte of 0 becomes 256, and the height stays 256 unless its byte is nonzero;
			// for example, bytes 48 and 0 give 48x256.
			int widthf = reader.readByte() & 0xFF;
			int heightf = 256;
			if (widthf == 0) {
				widthf = 256;
			}

			int h = reader.readByte() & 0xFF;
			if (h != 0) {
				heightf = h;
			}

			// Skips two bytes and two shorts of the entry to reach its size and offset.
			reader.readByte();
			reader.readByte();

			reader.readShort();
			reader.readShort();

			// Size and offset are read as unsigned 32-bit values; a size above Integer.MAX_VALUE
			// turns negative after the cast and is rejected below, as is an overrun such as offset
			// 100 with size 60 in a 150-byte file.
			int dibSize = (int)(reader.readInt() & 0xFFFFFFFFL);

			long dibLocation = reader.readInt() & 0xFFFFFFFFL;
			if (dibSize < 0 || dibLocation > icoData.length || dibSize > icoData.length - dibLocation) {
				throw new IllegalStateException("Couldn't extract BMP/PNG image from .ico file.");
			}
			byte[] dib = new byte[dibSize];

			long pp = stream.getPosition();

			stream.writeLong(dibLocation);

			reader.read(dib, 0, dibSize);//read DIB size bytes

			if (pp != dibLocation) {
				stream.writeLong(dibLocation);
			} else {
				stream.writeLong(pp);
			}

			// Entry bytes that fail the isGif8Bytes test are rebuilt by readResized at the entry's
			// width and height; otherwise the raw entry bytes are returned.
			if (!ImageFormats.isGif8Bytes(dib)) {
				return ImageFormats.readResized(reader, dibSize, widthf, heightf);
			}

			return dib;
		} finally {
			stream.close();
		}

	}

	public ImageDecoder(Document2 settings, TextPayload source, StreamTransform converter) {
		this.settings = settings;
		this.source = source;
		this.converter = converter;
	}

	public static byte[] normalizeBytes(byte[] orgBytes) throws Exception {

		// Bytes detected as one of the listed codes stay as they are unless they also pass the PCX
		// test, which wraps them in a built TIFF header; every other code is re-encoded through
		// normalizeImage.
		int f = ImageFormats.detectFormat(orgBytes);
		if (f == 2 || f == 3 || f == 4 || f == 5 || f == 6 || f == 41) {
			if (ImageFormats.isPcxBytes(orgBytes)) {
				orgBytes = ImageFormats.buildTiffHeader(orgBytes, ImageFormats.readDibInfoBytes(orgBytes));
			}
		} else {
			orgBytes = normalizeImage(orgBytes);
		}
		return orgBytes;
	}

	public final byte[] getBytes() throws Exception {

		return this.source.getBytes();
	}

	public final PageSize getDimensions() throws Exception {
		if (this.size == null) {
			// Empty data yields a 0x0 size instead of trying to read image info.
			this.size = ArrayUtils.hasBytes(this.getBytes()) ? new PageSize(ImageFormats.readInfo(this.getBytes())) : new PageSize(0, 0);
		}

		return this.size;
	}

	public final String getName() throws Exception {
		return this.source.getText();
	}

	/**
	 * Sets new raw image data.
	 */
	public final void setBytes(byte[] orgBytes) throws Exception {
		// Clearing size first makes the next getDimensions read the new data, even when the input
		// is empty and only null is stored.
		this.size = null;
		if (!ArrayUtils.hasBytes(orgBytes)) {
			this.source.setBytes(null);
			return;
		}

		// Checks run in order: convertible SVG, then the two PICT tests, then ICO, and finally
		// generic normalization.
		if (this.isConvertible(orgBytes)) {
			this.source.setBytes(this.convert(orgBytes, null));
		} else {

			if (ImageFormats.isPictBytes(orgBytes)) {
				this.source.setBytes(this.renderToBytes(orgBytes, false));
			} else if (ImageFormats.isPictFileBytes(orgBytes)) {
				this.source.setBytes(this.renderToBytes(orgBytes, true));
			} else if (ImageFormats.isIcoBytes(orgBytes)) {
				this.source.setBytes(extractIcoImage(orgBytes));
			} else {
				this.source.setBytes(normalizeBytes(orgBytes));
			}

		}
	}

	public final void setName(String value) throws Exception {
		this.source.setText(value);
	}

	public final boolean isConvertible(byte[] bytes) throws Exception {
		// False whenever the bytes are empty or no converter is set; only then does the SVG test
		// run.
		return ((!ArrayUtils.hasBytes(bytes) || this.converter == null) ? false : ImageFormats.isSvgBytes(bytes));
	}

	/**
	 * Parses the PICT data into a page and a box, shifts the drawing by the box's negative origin
	 * so the box starts at zero, and saves it at the box size. With dcm set, input shorter than
	 * 512 bytes gives a negative array length and allocation throws.
	 */
	public final byte[] renderToBytes(byte[] bt, boolean dcm) throws Exception {

		// skip the 512 byte header
		if (dcm) {
			byte[] orig = bt;
			bt = new byte[orig.length - 512];
			ArrayUtils2.copyArrayAny(orig, 512, bt, 0, bt.length);
		}

		PageBox vis = new PictParser(settings.getSettings()).parsePict(bt);

		SaveOptions som = new SaveOptions(CharsetMapping.getAlt(6));
		GraphicsState6 gc = new GraphicsState6();

		gc.setTransform(new AffineTransform());
		gc.getTransform().translate(-vis.getBox().getX(), -vis.getBox().getY());

		gc.add(vis.getPage());
		ByteBuffer2 t = new ByteBuffer2();

		try {

			ImageSaver.saveImage(gc, vis.getBox().getSizeBits(), t, som, null, settings.getSettings());

			return StreamUtils2.toByteArray(t);
		} finally {
			t.close();
		}

	}

	public final byte[] convert(byte[] bt, PlanarPoint renderOff) throws Exception {
		return this.converter.transform(bt, settings, renderOff);
	}

	public final boolean tryLoad(byte[] orgbt) throws Exception {
		if (cacheDirectory != null) {
			try {
				if (!DirectoryUtils.exists(cacheDirectory)) {
					DirectoryUtils.create(cacheDirectory);
				}

				// The file name is the document's file name, then the counter, then the extension
				// of the detected format; the counter is pre-incremented, so the first copy is
				// numbered 1.
				OutputPosition c = FileImageFactory.openWrite(cacheDirectory + FilePaths.separator
						+ FilePaths.getFileName(this.settings.getFileName()) + "." + ++cacheCounter + "." + ContentTypes.getExtension(ImageFormats.detectFormat(orgbt)));
				try {
					c.write(orgbt, 0, orgbt.length);
					c.flush();
				} finally {
					c.close();
				}
			} catch (Exception e) {
				// errors writing the copy are ignored
				e.getMessage();
			}
		}

		// The copy is written before decoding, so it exists even when setBytes fails; any such
		// failure is returned as false instead of being thrown.
		try {
			this.setBytes(orgbt);

			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public final int getFormatCode() throws Exception {
		// Stored bytes take priority; without them a non-empty payload text is parsed as the code,
		// and otherwise the result is 0.
		if (ArrayUtils.hasBytes(this.getBytes())) {
			return ImageFormats.detectFormat(this.getBytes());
		} else if (this.hasFileExtension() && this.source.getText().length() > 0) {
			return ImageFormats.parseEncodedValue(this.source.getText());
		} else {
			return 0;
		}

	}

	public final boolean isImage() throws Exception {
		return ArrayUtils.hasBytes(this.getBytes());
	}

	public final byte[] toOutputBytes() throws Exception {
		// Reads through ResourceReader using the payload text and settings, not the bytes stored
		// by setBytes.
		return ResourceReader.readBytesOrFallback(this.source.getText(), this.settings);
	}

	public final boolean hasFileExtension() throws Exception {
		return StringUtils.hasText(this.source.getText());
	}

	public final void readStream(OutputPosition stream) throws Exception {

		// A null stream fails at once with an exception naming "stream"; otherwise the whole
		// stream is read and goes through setBytes.
		Objects.requireNonNull(stream, "stream");

		this.setBytes(StreamUtils2.toByteArray(stream));
	}

}
