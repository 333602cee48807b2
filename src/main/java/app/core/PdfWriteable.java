/*
 * Items that write themselves as text to a PdfWriter or as binary to a Processor, with a
 * StructNode sink.
 */
package app.core;

public abstract class PdfWriteable
{
    public StructNode sink;

    public abstract void writeText(PdfWriter writer) throws Exception;

    public abstract void writeBinary(Processor processor) throws Exception;

    public final void setSink(StructNode sink)
    {
        this.sink = sink;
    }
}
