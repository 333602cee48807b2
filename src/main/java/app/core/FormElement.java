package app.core;

/**
 * An indirect object of a PDF being written. It takes the next object number of its document
 * when created and is written as "N 0 obj", its body, "endobj", then the objects it depends on.
 *
 * Subclasses write their body in write(PdfWriter) and their dependent objects in writeExtra; an
 * object that overrides neither writes the null object.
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
        write(processor.getResult());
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

    public void write(PdfWriter writer) throws Exception {
        writer.writeKeyword("null");
    }

    // ---- the objects written after this one ----

    /** Nothing depends on a plain object. */
    public void writeExtra(Processor processor) throws Exception {
    }
}
