/*
 * Packs several PDF objects into a single object stream. For each object, process writes its
 * object number and the current offset inside objectBuffer to the stream's own writer. The object
 * body itself is written through getResult(), which is the writer over objectBuffer. It also
 * registers the object's index within this stream with the document layout. beforeWrite then
 * appends all buffered bodies after the number/offset header and records where they begin, which
 * writeExtraEntries emits as /First alongside /N.
 */
package app.core;

public final class ObjectStream extends PdfStreamObject implements Processor {
   public int firstOffset;
   public int objectCount;
   public ByteBuffer2 objectBuffer = new ByteBuffer2();
   public PdfWriter objectWriter;

   public ObjectStream(FormFieldContext context) throws Exception {
      super(context);
      this.objectWriter = new PdfWriter(this.objectBuffer);
   }

   public final int getObjectCount() {
      return this.objectCount;
   }

   @Override
   public final void start() throws Exception {
      this.objectWriter.newLine();
   }

   @Override
   public final void attach(ImageFilterEncoder encoder) {
   }

   /**
    * The offset must be taken before this element's body is written to objectBuffer, because it
    * marks where that body will start.
    */
   @Override
   public final void process(FormElement element) throws Exception {
      // Records that the element is stored in this stream at index objectCount, the count before
      // it is incremented below.
      this.getDocument().getLayout().addRange(element.getObjectNumber(), this.getObjectNumber(), this.objectCount);
      this.getWriter().writeInt(element.getObjectNumber());
      this.getWriter().space();
      this.getWriter().writeInt((int)this.objectBuffer.getPosition());
      this.getWriter().space();
      ++this.objectCount;
   }

   @Override
   public final PdfWriter getResult() {
      return this.objectWriter;
   }

   @Override
   public final void beforeWrite() throws Exception {
      this.getWriter().newLine();
      // The bodies start after the header pairs and the newline. Until this runs, firstOffset
      // stays 0.
      this.firstOffset = (int)this.getBuffer().getPosition();
      this.getWriter().writeBytes(this.objectBuffer.getRawBuffer(), (int)this.objectBuffer.getLength());
   }

   @Override
   public final void writeExtraEntries(PdfWriter writer) throws Exception {
      writer.writeKeyValue("/Type", "/ObjStm");
      writer.writeIntKeyValue("/N", this.objectCount);
      writer.writeIntKeyValue("/First", this.firstOffset);
   }
}
