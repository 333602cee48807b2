package app.core;

/**
 * The /CIDSet stream of a fully embedded CID font, as PDF/A asks for: one bit per CID, highest
 * bit first, set for every glyph the font program holds for the document (CID 0 always).
 */
public final class CidSet extends PdfStreamObject {
    public final FontKey key;

    public CidSet(FormFieldContext document, FontKey key) throws Exception {
        super(document);
        this.key = key;
    }

    /** Writes the bits of the glyph ids in use into the stream. */
    public final void compute() throws Exception {
        IntMap<Integer> mappings = key.getMappings();
        int maxGlyph = 0;
        for (int i = 0; i < mappings.size(); i++) {
            maxGlyph = Math.max(maxGlyph, mappings.valueAt(i).intValue());
        }
        byte[] bits = new byte[maxGlyph / 8 + 1];
        bits[0] |= (byte) 0x80;
        for (int i = 0; i < mappings.size(); i++) {
            int glyph = mappings.valueAt(i).intValue();
            bits[glyph / 8] |= (byte) (0x80 >> (glyph % 8));
        }
        writeBytes(bits);
    }

    public final void writeTo(Processor processor) throws Exception {
        write(processor);
    }

    public final String reference() {
        return getReference();
    }
}
