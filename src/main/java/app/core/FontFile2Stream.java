/*
 * Writes an embedded font program as a stream under the /FontFile2 key. prepareStream writes the
 * font bytes and records their length in a number object. writeDictionaryEntries emits that length
 * as /Length1, and writeStream writes the base stream followed by the number object.
 */
package app.core;

public final class FontFile2Stream extends FontFileBase {
    public NumberOperand fontStream;

    public FontFile2Stream(FormFieldContext pdfDocument, FontKey fontKey) throws Exception {
        super(pdfDocument, fontKey);
    }

    @Override
    public final void writeStream(Processor processor) throws Exception {
        super.writeStream(processor);
        // fontStream is created only in prepareStream, so writeStream and writeDictionaryEntries
        // need prepareStream to have run first or they throw NullPointerException.
        this.fontStream.write(processor);
    }

    @Override
    public final void prepareStream() throws Exception {
        writeBytes(getData());
        this.fontStream = new NumberOperand(getDocument());
        // The length is cast to int, so a font longer than Integer.MAX_VALUE bytes would be
        // recorded with a wrong value.
        this.fontStream.setNumber((int) getFontData().getLength());
    }

    @Override
    public final void writeDictionaryEntries(PdfWriter pdfWriter) throws Exception {
        pdfWriter.writeKeyValue("/Length1", this.fontStream.getValue());
    }

    @Override
    public final String getStreamKey() {
        return "/FontFile2";
    }
}
