package app.core;

/**
 * An indirect object of a PDF being written. It takes the next object number of its document
 * when created and is written as "N 0 obj", its body, "endobj", then the objects it depends on.
 *
 * Subclasses write their body under one of several names (writeTo, write, writeBody, writeInfo,
 * writeContent or writeAnnotation) and their dependent objects under writeExtra, flush or paint.
 * Each name leads to the next, so overriding any one of them is enough; an object that overrides
 * none writes the null object.
 */
public abstract class FormElement {
    public final FormFieldContext context;
    public final int objectNumber;

    public FormElement(FormFieldContext context) {
        this.context = context;
        this.objectNumber = context != null ? context.nextId() : 0;
    }

    public FormElement(PdfDocument document) {
        this(document.getConfig());
    }

    public final FormFieldContext getContext() {
        return context;
    }

    public final FormFieldContext getDocument() {
        return context;
    }

    public final int getObjectNumber() {
        return objectNumber;
    }

    /** The indirect reference to this object, e.g. "12 0 R". */
    public final String getReference() {
        return objectNumber + " 0 R";
    }

    public final String getObjectRef() {
        return getReference();
    }

    /** How the object is written where it is used: by default its indirect reference. */
    public String getValue() {
        return getReference();
    }

    /** Writes the whole object through the processor, then the objects it depends on. */
    public void write(Processor processor) throws Exception {
        processor.process(this);
        writeTo(processor.getResult());
        processor.start();
        writeExtra(processor);
    }

    public final void resolve(Processor processor) throws Exception {
        write(processor);
    }

    /** Registers the object with the processor, which writes it. */
    public void addTo(Processor processor) throws Exception {
        write(processor);
    }

    // ---- the body ----

    public void writeTo(PdfWriter writer) throws Exception {
        write(writer);
    }

    public void write(PdfWriter writer) throws Exception {
        writeBody(writer);
    }

    public void writeBody(PdfWriter writer) throws Exception {
        writeInfo(writer);
    }

    public void writeInfo(PdfWriter writer) throws Exception {
        writeContent(writer);
    }

    public void writeContent(PdfWriter writer) throws Exception {
        writeAnnotation(writer);
    }

    public void writeAnnotation(PdfWriter writer) throws Exception {
        writer.writeKeyword("null");
    }

    // ---- the objects written after this one ----

    public void writeExtra(Processor processor) throws Exception {
        flush(processor);
    }

    public void flush(Processor processor) throws Exception {
        paint(processor);
    }

    /** Nothing depends on a plain object. */
    public void paint(Processor processor) throws Exception {
    }
}
