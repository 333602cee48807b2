package app.core;

/**
 * A structure-tree kid that is itself a structure element: written as the element's indirect
 * reference where the kid is listed, and as the element's own object (with its kids after it)
 * in binary form.
 */
public final class StructElementReference extends PdfWriteable {
    public final StructureElement element;

    public StructElementReference(StructureElement element) {
        this.element = element;
    }

    @Override
    public final void writeText(PdfWriter writer) throws Exception {
        writer.writeRaw(element.getReference());
    }

    @Override
    public final void writeBinary(Processor processor) throws Exception {
        element.write(processor);
    }
}
