package app.core;

/**
 * A TrueType font used through a single-byte WinAnsi encoding: the font dictionary with the
 * widths of the encoded codes, and its font descriptor, written after it.
 */
public final class SimpleFont extends SubsetFont {
    public FontDescriptorWriter descriptor;

    public SimpleFont(FormFieldContext document, boolean bold, boolean italic, FieldValueWriter widths) {
        super(document, bold, italic, new WinAnsiEncoding(), widths);
        this.descriptor = new FontDescriptorWriter(document, this, widths);
    }

    @Override
    public final void write(PdfWriter writer) throws Exception {
        writer.beginDictionary();
        writer.writeKeyValue("/Type", "/Font");
        writer.writeKeyValue("/Subtype", "/TrueType");
        writer.writeNameEscaped("/BaseFont", getStyleName());
        getEncoding().writeFooter(writer);
        // /FirstChar, /LastChar and /Widths.
        getDescriptor().readFields(writer);
        writer.writeKeyValue("/FontDescriptor", descriptor.getReference());
        writer.endDictionary();
    }

    @Override
    public final void writeExtra(Processor processor) throws Exception {
        descriptor.write(processor);
    }
}
