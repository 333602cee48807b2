/*
 * Writes a PDF object-reference dictionary of type /OBJR that ties a form element's object
 * reference to a page reference string; the binary form writes nothing.
 */
package app.core;

public final class PdfObjectReference
    extends PdfWriteable
{
    public FormElement element;
    public String pageRef;

    public PdfObjectReference(FormElement element, String pageRef)
    {
        this.element = element;
        this.pageRef = pageRef;
    }

    @Override
    public final void writeText(PdfWriter stream) throws Exception
    {
        stream.beginDictionary();
        stream.writeKeyValue("/Type", "/OBJR");
        stream.writeKeyValue("/Pg", pageRef);
        stream.writeKeyValue("/Obj", this.element.getObjectRef());
        stream.endDictionary();
    }

    /**
     * Only the text dictionary carries this object, so the binary form is left empty.
     */
    @Override
    public final void writeBinary(Processor context)
    {
    }
}
