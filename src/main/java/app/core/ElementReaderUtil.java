package app.core;

/**
 * Supplies a font in the format the HTML writer embeds or saves for @font-face: the font bytes,
 * the MIME subtype and file extension they are stored under and the name for CSS format().
 */
public abstract class ElementReaderUtil {
    public abstract byte[] getFontData(GlyphMapper font) throws Exception;

    /** The part after "application/" in a data URI, e.g. "x-font-ttf". */
    public abstract String getMimeSubtype();

    public abstract String getFileExtension();

    /** The name CSS format() takes, e.g. "truetype". */
    public abstract String getFormatName();
}
