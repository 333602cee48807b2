/*
 * A step that is started, given an encoder, fed FormElements, and then yields a PdfWriter.
 */
package app.core;

public interface Processor {

   abstract void start() throws Exception;

   abstract void attach(ImageFilterEncoder mediabox);

   abstract void process(FormElement p) throws Exception;

   abstract PdfWriter getResult();
}
