package app.layout;

import app.core.ContentTypes;
import app.core.DocumentSaver;
import app.core.FontInfo2;
import app.core.HtmlSharedCache;
import app.core.ImageFormats;
import app.core.Margins;
import app.core.ResourceCache;
import app.core.ShortConverter;

/**
 * The parent saver of the SVG drawings (charts) the HTML writer renders. The fonts a drawing uses
 * go to the writer's font embedder, so they are saved with the document's own fonts; its images
 * are embedded as data URIs.
 */
public final class FontSaverAdapter extends DocumentSaver {
	public FontEmbedder2 fonts;

	public FontSaverAdapter(FontEmbedder2 fonts) {
		super(null, null, 8);
		this.fonts = fonts;
	}

	/**
	 * Without font export there is no embedder, and the drawing's text keeps to the fonts the page
	 * names.
	 */
	@Override
	public final void addEntry(String text, FontInfo2 font, boolean glyphIds) {
		if (fonts != null) {
			fonts.addEntry(text, font, glyphIds);
		}
	}

	/**
	 * Writes nothing: the font-face rules go out with the style sheet, from the embedder.
	 */
	@Override
	public final void prepare() {
	}

	@Override
	public final String getEntryKey(FontInfo2 font) {
		return font.getFamilyName();
	}

	@Override
	public final String decodeStream(byte[] data, Margins params) throws Exception {
		byte[] image = getSharedCache().prepareImage(data, params);
		return "data:" + ContentTypes.getMimeType(ImageFormats.detectFormat(image)) + ";base64," + ShortConverter.encodeRange(image, 0, image.length);
	}

	@Override
	public final ResourceCache createCache() {
		return new HtmlSharedCache(0, null);
	}
}
