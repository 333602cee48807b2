/*
 * Writes a /FontDescriptor dictionary whose metrics come from a SubsetFont, followed by whatever
 * keys extraEntries adds.
 */
package app.core;

public class FontDescriptorWriter extends FormElement
{
    public SubsetFont font;
    public FieldValueWriter extraEntries;

    public FontDescriptorWriter(FormFieldContext context, SubsetFont font, FieldValueWriter extraEntries)
    {
        super(context);
        this.font = font;
        this.extraEntries = extraEntries;
    }

    /**
     * Writes keys only, without delimiters. The write method wraps them in one dictionary, so
     * extraEntries and any override of this method add keys to that same dictionary.
     */
    public void writeEntries(PdfWriter writer) throws Exception
    {
        writer.writeKeyValue("/Type", "/FontDescriptor");
        // The font name is written with writeNameEscaped, while the /Type value is written as a
        // literal name.
        writer.writeNameEscaped("/FontName", font.getStyleName());
        writer.writeIntKeyValue("/StemV", 80);
        writer.writeIntKeyValue("/Descent", font.getDescent());
        writer.writeIntKeyValue("/Ascent", font.getAscent());
        writer.writeIntKeyValue("/CapHeight", font.getCapHeight());
        writer.writeIntKeyValue("/Flags", font.getFlags());
        writer.writeFloat("/ItalicAngle", font.getLineScale());
        writer.writeRectangle("/FontBBox", font.getBounds());
        extraEntries.writeFields(writer);
    }

    @Override
    public final void write(PdfWriter target) throws Exception
    {
        target.beginDictionary();
        writeEntries(target);
        target.endDictionary();
    }
}
