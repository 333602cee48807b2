/*
 * Loads border art images once from embedded resources and serves them by number. getCache builds
 * the map lazily with double-checked locking on a volatile field. buildCache reads each definition
 * and renders its eight pieces through renderBorderArt, and getBorderArt turns every failure into
 * an unchecked exception.
 */
package app.layout;

import app.core.FontUtils2;
import app.core.ImageFormats;
import app.core.LayoutRect;
import app.core.ShortConverter;
import app.core.IntMap;
import app.core.OutputPosition;
import app.core.StreamUtils2;
import app.core.Text2;
import app.core.XmlReader;

public final class StyleFactory {

	public static volatile IntMap<PixelBuffer> cache;
	public static Object lock = new Object();

	/**
	 * An unknown number throws IllegalStateException, which the catch wraps in RuntimeException
	 * like any error from building the cache.
	 */
	public static PixelBuffer getBorderArt(int id) {
		try {
			PixelBuffer border = getCache().get(id);
			if (border == null) {
				throw new IllegalStateException("Unknown border art.");
			}
			return border;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Any failure, including a missing resource, yields an empty array, so one bad piece leaves a
	 * gap instead of stopping the cache build.
	 */
	public static byte[] renderBorderArt(String name) throws Exception {
		try {
			OutputPosition fontStream = FontUtils2.loadResourceFont(Text2.format("Aspose.Words.Resources.PageBorderArt.{0}", name), Document2.class);
			try {
				// The header is built for each piece from a fixed 1 by 1 rectangle.
				LayoutRect bounds = LayoutRect.ofSize(1, 1, 96.0d);
				return ImageFormats.buildTiffHeader(StreamUtils2.toByteArray(fontStream), bounds);
			} finally {
				fontStream.close();
			}
		} catch (Exception e) {
			return new byte[0];
		}
	}

	public static IntMap<PixelBuffer> getCache() throws Exception {
		if (cache == null) {
			synchronized (lock) {
				// The second null check inside the lock stops two threads that both saw null from
				// each building the map.
				if (cache == null) {
					cache = buildCache();
				}
			}
		}
		return cache;
	}

	public static IntMap<PixelBuffer> buildCache() throws Exception {
		IntMap<PixelBuffer> borderCache = new IntMap<PixelBuffer>();

		OutputPosition definitionsStream = FontUtils2.loadResourceFont("Aspose.Words.Resources.PageBorderArt.Definitions.xml", Document2.class);
		try {
			XmlReader reader = new XmlReader(definitionsStream);

			while (reader.containsChild("BorderArtDefinitions")) {
				// Create the structure to describe the border art.
				PixelBuffer border = new PixelBuffer(
					ShortConverter.toInt(reader.findAttribute("id", "-1")),
					ShortConverter.toInt(reader.findAttribute("contraction", "0")),
					ShortConverter.toInt(reader.findAttribute("hexpansion", "0")),
					ShortConverter.toInt(reader.findAttribute("vexpansion", "0")));

				// Render each piece of artwork.
				border.setBytes(3, 0, renderBorderArt(reader.findAttribute("tl", "")));
				border.setBytes(3, 1, renderBorderArt(reader.findAttribute("t", "")));
				border.setBytes(3, 2, renderBorderArt(reader.findAttribute("tr", "")));

				// Top pieces use row 3 and bottom pieces row 0, with columns 0 to 2 running left
				// to right; the two sides sit at column 1 of rows 1 and 2.
				border.setBytes(1, 1, renderBorderArt(reader.findAttribute("l", "")));
				border.setBytes(2, 1, renderBorderArt(reader.findAttribute("r", "")));

				border.setBytes(0, 0, renderBorderArt(reader.findAttribute("bl", "")));
				border.setBytes(0, 1, renderBorderArt(reader.findAttribute("b", "")));
				border.setBytes(0, 2, renderBorderArt(reader.findAttribute("br", "")));

				// Store the finished border art image.
				borderCache.put(border.getWidth(), border);
			}
		} finally {
			// Closing in finally releases the resource even when parsing throws.
			definitionsStream.close();
		}
		return borderCache;
	}
}
