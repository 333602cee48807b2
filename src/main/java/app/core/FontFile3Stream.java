package app.core;

public final class FontFile3Stream extends FontFileBase
{
    public String subtype;

    /**
     * The subtype is stored as given and written verbatim under /Subtype. The data goes under the
     * /FontFile3 key.
     */
    public FontFile3Stream(FormFieldContext writer, String subtype, FontKey key)
            throws Exception
    {
        super(writer, key);
        this.subtype = subtype;
    }

    @Override
    public void writeFontFile() throws Exception {
        getWriter().write(getData());
    }

    @Override
    public void writeSubtype(PdfWriter writer) throws Exception {
        writer.writeKeyValue("/Subtype", subtype);
    }

    @Override
    public String getStreamKey() {
        return "/FontFile3";
    }
}
