/*
 * Decodes image data from an OutputPosition into an Android Bitmap. The format comes from
 * options.getMaxLines(): 8 selects TiffDecoder, 9 selects GifDecoder, and anything else goes to
 * BitmapDecoder. Each helper records getPosition and passes it back to writeLong in a finally
 * block, and decode does the same again, so the stream position after a call matches the position
 * before it.
 */
package app.core;

import android.graphics.Bitmap;

/**
 * Raw image data decoder.
 */
public final class ImageDecoder extends ChainedImageReader {

	public static Bitmap decodeBitmap(OutputPosition in, Integer imageFormat)
			throws Exception {
		final long position = in.getPosition();
		BitmapDecoder bitmapDecoder = new BitmapDecoder(in, imageFormat);
		try {
			return bitmapDecoder.decode();
		} finally {
			in.writeLong(position);
		}
	}

	public static Bitmap decodeGifFrame(OutputPosition in) throws Exception {
		long position = 0;
		try {
			position = in.getPosition();
			// The GIF and TIFF paths start reading from position 0, while decodeBitmap starts from
			// the current position.
			in.writeLong(0);
			GifDecoder decoder = new GifDecoder();
			decoder.read(new FontInputStream(in));
			Bitmap result = decoder.getFrame(0);
			if (result == null) {
				throw new IllegalStateException(
						"GifDecoder didn't manage to read this image, try Android's native decoder.");
			}
			return result;
		} finally {
			in.writeLong(position);
		}
	}

	public static Bitmap decodeBitmapStream(OutputPosition in)
			throws Exception {
		long position = 0;
		try {
			position = in.getPosition();
			in.writeLong(0);
			TiffDecoder tiffDecoder = new TiffDecoder();
			tiffDecoder.readHeader(in);
			Bitmap onlybmp = tiffDecoder.toBitmap();
			return onlybmp;
		} finally {
			in.writeLong(position);
		}
	}

	@Override
	public Bitmap decode(OutputPosition in, BlockBuilder.Options options)
			throws Exception {
		// Returns null for a missing or empty stream.
		if (in == null || in.getLength() == 0) {
			return null;
		}
		Bitmap result = null;
		Integer imageFormat = options.getMaxLines();
		long curPosition = in.getPosition();
		Throwable thrown = null;
		int format = imageFormat;
		try {
			if (format == 8) {
				result = decodeBitmapStream(in);
			} else if (format == 9) {
				result = decodeGifFrame(in);
			} else {
				result = decodeBitmap(in, imageFormat);
			}
		} catch (Throwable t) {
			thrown = t;
		}
		in.writeLong(curPosition);

		// A failure is rethrown as BitmapCreationException carrying only the message; a decoder
		// that returns null without throwing yields null.
		if (result == null && thrown != null) {
			throw new BitmapCreationException(thrown.getMessage());
		}

		return result;
	}

}
