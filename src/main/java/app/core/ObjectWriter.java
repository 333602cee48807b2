/*
 * Declares the hooks a PDF object writer supplies: header, body and footer output, and one entry
 * by index.
 */
package app.core;

public abstract class  ObjectWriter {

    public abstract void writeHeader(PdfWriter writer) throws Exception;
    public abstract void writeBody(PdfWriter writer) throws Exception;
    public abstract void writeFooter(PdfWriter writer) throws Exception;
    public abstract void writeEntry(int index, PdfWriter writer) throws Exception;

}
