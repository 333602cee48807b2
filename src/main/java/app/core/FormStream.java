package app.core;

/**
 * A form XObject, such as the appearance of a form field: its content stream and bounding box.
 * Where it is used it is written as its indirect reference.
 */
public class FormStream extends PdfStreamObject {
    public Rect2 bbox = Rect2.EMPTY;

    public FormStream(FormFieldContext context) throws Exception {
        super(context);
    }

    public final void setBBox(Rect2 bbox) {
        this.bbox = bbox;
    }

    /** Appends the bytes written to data to this stream's content. */
    public final void setStreamData(ByteBuffer2 data) throws Exception {
        writeBytes(data.toByteArray());
    }

    /** The indirect reference, as an /AP entry takes it. */
    public final String getData() {
        return getReference();
    }

    @Override
    public void writeExtraEntries(PdfWriter writer) throws Exception {
        writer.writeKeyValue("/Type", "/XObject");
        writer.writeKeyValue("/Subtype", "/Form");
        writer.writeRectangle("/BBox", bbox);
    }
}
