package app.core;

/**
 * Gives an HTML page its fonts as WOFF files: the subset the mapper holds, written compressed.
 */
public final class AlternateFontReader extends ElementReaderUtil {
    @Override
    public final byte[] getFontData(GlyphMapper font) throws Exception {
        ByteBuffer2 buffer = new ByteBuffer2();
        font.writeData(buffer);
        return buffer.toByteArray();
    }

    @Override
    public final String getMimeSubtype() {
        return "font-woff";
    }

    @Override
    public final String getFileExtension() {
        return "woff";
    }

    @Override
    public final String getFormatName() {
        return "woff";
    }
}
