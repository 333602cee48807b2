/*
 * Tests whether a byte stream holds a picture format the layout code can handle, and renders a
 * small shape group to a bitmap. Single-format checks delegate to ImageFormats, and the two
 * combined checks chain them in different orders and sets. isImageBytes wraps a byte array for
 * isSupportedImage.
 */
package app.layout;

import android.graphics.Bitmap;

import app.core.BitmapImage;
import app.core.ByteBuffer2;
import app.core.ImageFormats;
import app.core.LongPacker;

import java.io.EOFException;

/** Utility class to determine if bytes hold a picture. */
public final class PictureFormats
{
	/**
	 * Each single-format check calls writeLong(0L) on the stream and then asks the ImageFormats
	 * test of the same name. An EOFException, such as on a stream too short for the signature,
	 * becomes false; other exceptions propagate.
	 */
	public static boolean isSvg(ByteBuffer2 stream) throws Exception
	{
		try
		{
			stream.writeLong(0L);
			return ImageFormats.isSvg(stream);
		}
		catch (EOFException ex)
		{
			return false;
		}
	}

	public static boolean isIco(ByteBuffer2 stream) throws Exception
	{
		try
		{
			stream.writeLong(0L);
			return ImageFormats.isIco(stream);
		}
		catch (EOFException ex)
		{
			return false;
		}
	}

	public static boolean isBmp(ByteBuffer2 stream) throws Exception
	{
		try
		{
			stream.writeLong(0L);
			return ImageFormats.isBmp(stream);
		}
		catch (EOFException ex)
		{
			return false;
		}
	}

	public static boolean isJpeg(ByteBuffer2 stream) throws Exception
	{
		try
		{
			stream.writeLong(0L);
			return ImageFormats.isJpeg(stream);
		}
		catch (EOFException ex)
		{
			return false;
		}
	}

	public static boolean isGifSignature(ByteBuffer2 stream) throws Exception
	{
		try
		{
			stream.writeLong(0L);
			return ImageFormats.isGifSignature(stream);
		}
		catch (EOFException ex)
		{
			return false;
		}
	}

	public static boolean isGifHeader(ByteBuffer2 stream) throws Exception
	{
		try
		{
			stream.writeLong(0L);
			return ImageFormats.isGifHeader(stream);
		}
		catch (EOFException ex)
		{
			return false;
		}
	}

	/**
	 * Stops at the first match among JPEG, the two GIF tests, ICO and BMP; SVG and the decode
	 * fallback are not tried here, and a null stream gives false.
	 */
	public static boolean isAnyImage(ByteBuffer2 stream) throws Exception
	{
		if (stream == null)
		{
			return false;
		}
		return (PictureFormats.isJpeg(stream) ||
				PictureFormats.isGifSignature(stream) ||
				PictureFormats.isGifHeader(stream) ||
				PictureFormats.isIco(stream) ||
				PictureFormats.isBmp(stream));
	}

	public static boolean isSupportedImage(ByteBuffer2 stream) throws Exception
	{
		if (stream == null)
		{
			return false;
		}

		// The cheap signature checks run first, then SVG, and a full decode or PICT check runs
		// only if all of those fail.
		if (PictureFormats.isJpeg(stream))
		{
			return true;
		}

		if (PictureFormats.isGifSignature(stream))
		{
			return true;
		}
		if (PictureFormats.isGifHeader(stream))
		{
			return true;
		}

		if (PictureFormats.isSvg(stream))
		{
			return true;
		}

		try
		{
			// Fall back to decoding the raw bytes.
			byte[] buffer = stream.toByteArray();
			// isSupportedImage has no ICO or BMP test of its own, so such data passes only if this
			// fallback accepts it.
			return isParsable(buffer) || ImageFormats.isPictFileBytes(buffer);
		}
		catch (EOFException ex)
		{
			return false;
		}
	}

	/**
	 * Null or empty input returns false before any stream is built; otherwise the stream is closed
	 * even when a check throws.
	 */
	public static boolean isImageBytes(byte[] bytes) throws Exception
	{
		if (bytes == null || bytes.length == 0)
		{
			return false;
		}

		ByteBuffer2 stream = new ByteBuffer2(bytes);
		try
		{
			return PictureFormats.isSupportedImage(stream);
		}
		finally
		{
			stream.close();
		}
	}

	public static boolean isParsable(byte[] buffer) throws Exception
	{
		if (buffer == null)
		{
			return false;
		}
		// Only an IllegalArgumentException from normalizeBytes marks the buffer unparsable; other
		// exceptions propagate, and the normalized result is discarded.
		boolean canLoad = true;
		try
		{
			ImageDecoder.normalizeBytes(buffer);
		}
		catch (IllegalArgumentException ex)
		{
			canLoad = false;
		}

		return canLoad;
	}

	/**
	 * Builds a 9x9 group with local size 10x10 holding a 10x10 shape of kind 3. When measure is
	 * set it also adds a filled 5x5 shape at 2.5, 2.5, then renders the group and decodes the
	 * result.
	 */
	public static Bitmap renderTestImage(Document2 document, boolean measure) throws Exception
	{
		GroupShape g = new GroupShape(document);
		g.setWidthScaled(9.0); g.setHeightScaled(9.0);
		g.setLocalSize(LongPacker.packLongs(10, 10));

		DrawingElement sh = new DrawingShape(document, 3);
		sh.setWidthScaled(10.0);
		sh.setHeightScaled(10.0);
		g.appendChild(sh);
		if (measure)
		{
			DrawingShape sh1 = new DrawingShape(document, 3);
			sh1.setWidthScaled(5.0);
			sh1.setHeightScaled(5.0);
			sh1.setLeft(2.5);
			sh1.setTop(2.5);
			sh1.setFillType(0xff000000);
			sh1.setFillVisible(true);
			g.appendChild(sh1);
		}

		ShapeRenderer2 objretrun = g.createRenderer();
		ByteBuffer2 stream = new ByteBuffer2();
		try
		{
			objretrun.writeTo(stream, new SaveOptions(101));
			// Rewinds so the decoder starts at the first rendered byte.
			stream.seek(0L, 0);
			return BitmapImage.decodeBitmap(stream);
		}
		finally
		{
			stream.close();
		}
	}
}
