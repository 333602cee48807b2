package app.core;

/**
 * The descendant font of a Type 0 font: a CIDFontType2 (TrueType outlines) or CIDFontType0 (CFF)
 * dictionary using the Identity ordering, with the glyph widths and the font descriptor, which it
 * writes after itself.
 */
public final class CidFontDict extends FormElement {
    public final Type0Font parent;
    public final CidFont descriptor;

    public CidFontDict(FormFieldContext document, Type0Font parent) throws Exception {
        super(document);
        this.parent = parent;
        this.descriptor = new CidFont(document, parent, parent.getDescriptor(), parent.getCMap());
    }

    @Override
    public final void write(PdfWriter writer) throws Exception {
        boolean cff = parent.getCMap().isCff();
        writer.beginDictionary();
        writer.writeKeyValue("/Type", "/Font");
        writer.writeKeyValue("/Subtype", cff ? "/CIDFontType0" : "/CIDFontType2");
        writer.writeNameEscaped("/BaseFont", parent.getStyleName());
        writer.writeKeyword("/CIDSystemInfo");
        writer.beginDictionary();
        writer.writeKeyValue("/Registry", "(Adobe)");
        writer.writeKeyValue("/Ordering", "(Identity)");
        writer.writeIntKeyValue("/Supplement", 0);
        writer.endDictionary();
        writer.writeKeyValue("/FontDescriptor", descriptor.getReference());
        writer.writeIntKeyValue("/DW", 1000);
        writer.writeKeyValue("/W", parent.getWidthsArray());
        if (!cff) {
            writer.writeKeyValue("/CIDToGIDMap", "/Identity");
        }
        writer.endDictionary();
    }

    /** The font descriptor follows the dictionary. */
    @Override
    public final void writeExtra(Processor processor) throws Exception {
        descriptor.write(processor);
    }
}
