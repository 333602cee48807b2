/*
 * Fills a scanWidth-byte scanline from an image's bytes: one straight copy when depth covers the
 * width, else repeated copies every depth/8 bytes, at least one.
 */
package app.core;

public final class PatternFill
{
	public static byte[] fillFromBits(final ImageData image, final int scanWidth)
	{
		final byte[] buffer = new byte[scanWidth];

		if ((scanWidth * 8) <= image.getDepth())
		{
			System.arraycopy(image.getBytes(), 0, buffer, 0, scanWidth);
		}
		else // repeat the bytes until the buffer is full
		{
			final int k = Math.max(1, image.getDepth() / 8);

			// With scanWidth 6 and depth 16, copies start at 0, 2 and 4.
			for (int i = 0; i < scanWidth; i += k)
			{
				final byte[] bytes = image.getBytes();

				if (bytes.length <= (scanWidth - i))
				{
					System.arraycopy(bytes, 0, buffer, i, bytes.length);
				}
				else
				{
					System.arraycopy(bytes, 0, buffer, i, scanWidth - i);
				}
			}
		}

		return buffer;
	}
}
