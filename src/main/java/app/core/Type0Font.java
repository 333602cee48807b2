/*
 * Writes a composite Type0 font. The constructor takes the embedded font's CMap and uses it both
 * for an Identity-H encoding and for a ToUnicode writer, and it creates the descendant CID font
 * dictionary. write emits the top-level font dictionary, which refers to the descendant and
 * ToUnicode objects by reference, and writeExtra writes those objects themselves.
 */
package app.core;

public final class Type0Font extends SubsetFont {
    public FontKey cmap;
    public BfCharWriter cidSystemInfo;
    public CidFontDict descendantFonts;
    public PdfStreamObject toUnicode;

    public Type0Font(FormFieldContext formFieldContext, boolean embedded, boolean subset, EmbeddedFont embeddedFont) throws Exception {
        super(formFieldContext, embedded, subset, new IdentityHEncoding(embeddedFont.getEncoding()), embeddedFont);
        this.cmap = embeddedFont.getEncoding();
        this.cidSystemInfo = new BfCharWriter(this.cmap);
        this.descendantFonts = new CidFontDict(formFieldContext, this);
        this.toUnicode = new PdfStreamObject(formFieldContext);
    }

    // Lists only the glyphs whose width differs from the default of 1000.
    public final String getWidthsArray() {
        StringBuilder sb = new StringBuilder();
        Formatter.appendNonNull(sb, "[");
        // Each remaining entry pairs a character code with a glyph index, and the width is looked
        // up by that index.
        IntMap<Integer> glyphs = GlyphUtil.removeDuplicates(this.cmap.getMappings());
        for (int i = 0; i < glyphs.size(); i++) {
            int code = glyphs.keyAt(i);
            int index = glyphs.valueAt(i).intValue();
            int width = toGlyphSpace(getDescriptor().getContext().getCmapTable().findByKey(index).getBottom());
            // The comparison uses the width after toGlyphSpace.
            if (width != 1000) {
                // Entries are written with no separators, so codes 5 and 7 with widths 600 and 250
                // give [5[600]7[250]], and a font where every width is the default gives [].
                Formatter.appendNonNull(sb, Numbers.format(code));
                Formatter.appendNonNull(sb, "[");
                Formatter.appendNonNull(sb, Numbers.format(width));
                Formatter.appendNonNull(sb, "]");
            }
        }
        Formatter.appendNonNull(sb, "]");
        return sb.toString();
    }

    public final FontKey getCMap() {
        return this.cmap;
    }

    @Override
    public final void writeExtra(Processor processor) throws Exception {
        super.writeExtra(processor);
        this.descendantFonts.write(processor);
        // The ToUnicode CMap text goes into the stream's writer before the stream is written, so
        // it is included in the output.
        this.cidSystemInfo.writeCMap(this.toUnicode.getWriter(), "Adobe-Identity-UCS");
        this.toUnicode.write(processor);
    }

    @Override
    public final void write(PdfWriter pdfWriter) throws Exception {
        pdfWriter.beginDictionary();
        pdfWriter.writeKeyValue("/Type", "/Font");
        pdfWriter.writeKeyValue("/Subtype", "/Type0");
        getEncoding().writeFooter(pdfWriter);
        pdfWriter.writeNameEscaped("/BaseFont", getStyleName());
        pdfWriter.writeKeyValue("/DescendantFonts", Text2.format("[{0}]", this.descendantFonts.getReference()));
        pdfWriter.writeKeyValue("/ToUnicode", this.toUnicode.getReference());
        pdfWriter.endDictionary();
    }
}
