package app.core;

/**
 * This class is used to write PDF objects to a PDF file.
 */
public final class ObjectWriter2
    extends PdfWriter
    implements Processor
{
    public RangeSet xref;

    /**
     * Constructor of ObjectWriter2. Attach a stream in this object
     */
    public ObjectWriter2(final OutputPosition stream, final RangeSet xref)
    {
        super(stream);
        this.xref = xref;
    }

    /**
     * Sets object which will be used to encrypt document's streams.
     */
    @Override
    public final void attach(final ImageFilterEncoder encryptor)
    {
        this.setEncryptor(encryptor);
    }

    /**
     * Ends an object.
     */
    @Override
    public final void start()
        throws Exception
    {
        // Despite its name, this method writes the closing "endobj" on a new line.
        this.newLine();
        this.writeLine("endobj");
    }

    /**
     * Writes object to stream. Records its position in xref table.
     */
    @Override
    public final void process(final FormElement element)
        throws Exception
    {
        // The offset is taken before the header is written, so it points at the "N 0 obj" line.
        this.xref.addSingle(element.getObjectNumber(), (int)this.getStream().getPosition());
        // The generation number is always 0.
        this.writeFormattedLine("{0} 0 obj", CharUtil.valueOf(element.getObjectNumber()));
    }

    /**
     * Gets this.
     */
    @Override
    public final PdfWriter getResult()
    {
        // The writer itself is the result.
        return this;
    }
}
