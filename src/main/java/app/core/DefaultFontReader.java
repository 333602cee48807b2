package app.core;

/**
 * Gives an HTML page its fonts as TrueType files: the subset the mapper holds, saved as an sfnt.
 */
public final class DefaultFontReader extends ElementReaderUtil {
    @Override
    public final byte[] getFontData(GlyphMapper font) throws Exception {
        ByteBuffer2 buffer = new ByteBuffer2();
        font.saveData(buffer);
        return buffer.toByteArray();
    }

    @Override
    public final String getMimeSubtype() {
        return "x-font-ttf";
    }

    @Override
    public final String getFileExtension() {
        return "ttf";
    }

    @Override
    public final String getFormatName() {
        return "truetype";
    }
}
