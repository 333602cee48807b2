/*
 * Emits embedded font program data as a PDF stream under the /FontFile3 key; the body is the
 * inherited data, and the dictionary entries add the caller-supplied /Subtype value.
 */
package app.core;

public final class FontFile3Stream extends FontFileBase
{
    public String subtype;

    public FontFile3Stream(FormFieldContext writer, String subtype, FontKey key)
            throws Exception
    {
        super(writer, key);
        this.subtype = subtype;
    }

    @Override
    public void prepareStream() throws Exception {
        writeBytes(getData());
    }

    @Override
    public void writeDictionaryEntries(PdfWriter writer) throws Exception {
        writer.writeKeyValue("/Subtype", subtype);
    }

    @Override
    public String getStreamKey() {
        return "/FontFile3";
    }
}
