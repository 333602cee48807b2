package app.core;

/**
 * Base of the SVG and HTML savers: writes the document head and hands out the keys of the fonts
 * and images the pages use.
 */
public abstract class DocumentSaver {

    public abstract void prepare() throws Exception;

    public abstract String getEntryKey(FontInfo2 font);

    public abstract String decodeStream(byte[] data, Margins params) throws Exception;
}
