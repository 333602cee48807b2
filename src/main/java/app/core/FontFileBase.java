package app.core;

/**
 * The stream of an embedded font program (/FontFile2, /FontFile3). The program is the subset the
 * font key's glyph mapper saves, made once on first use. Subclasses put it into the stream in
 * prepareStream, add their dictionary entries in writeDictionaryEntries and name the key the
 * font descriptor refers to the stream under.
 */
public abstract class FontFileBase extends PdfStreamObject {
    public final FontKey fontKey;
    public ByteBuffer2 fontData;

    public FontFileBase(FormFieldContext document, FontKey fontKey) throws Exception {
        super(document);
        this.fontKey = fontKey;
    }

    public final FontKey getFontKey() {
        return fontKey;
    }

    /** The font program, saved by the key's glyph mapper the first time it is asked for. */
    public final OutputPosition getFontData() throws Exception {
        if (fontData == null) {
            fontData = new ByteBuffer2();
            fontKey.getGlyphMapper().saveData(fontData);
        }
        return fontData;
    }

    public final byte[] getData() throws Exception {
        getFontData();
        return fontData.toByteArray();
    }

    /** The font descriptor key of the stream, such as "/FontFile2". */
    public abstract String getStreamKey();

    /** What the font descriptor writes under getStreamKey: the stream's reference. */
    public final String getStreamValue() {
        return getReference();
    }

    /** Puts the font program into the stream. */
    public abstract void prepareStream() throws Exception;

    /** Adds the entries of the stream dictionary besides /Length and /Filter. */
    public abstract void writeDictionaryEntries(PdfWriter writer) throws Exception;

    /** Writes the objects that follow the stream: its /Length. */
    public void writeStream(Processor processor) throws Exception {
        super.writeExtra(processor);
    }

    @Override
    public final void beforeWrite() throws Exception {
        prepareStream();
    }

    @Override
    public final void writeExtraEntries(PdfWriter writer) throws Exception {
        writeDictionaryEntries(writer);
    }

    @Override
    public final void writeExtra(Processor processor) throws Exception {
        writeStream(processor);
    }
}
