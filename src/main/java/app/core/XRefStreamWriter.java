/*
 * Writes a cross-reference stream object. Each range in the object table becomes a fixed-width
 * binary entry, the entries are Flate-compressed when the conditions allow, and the stream is
 * emitted with its dictionary, the trailer entries and the filter entry. Both temporary buffers
 * are released in finally blocks whether or not writing succeeds.
 */
package app.core;

public final class XRefStreamWriter extends FormElement {
     public RangeSet objectTable;

     public TrailerWriter filter;

     public XRefStreamWriter(FormFieldContext document, RangeSet objectTable, TrailerWriter filter) {
          super(document);
          this.objectTable = objectTable;
          this.filter = filter;
     }

     @Override
     public final void write(PdfWriter writer) throws Exception {
          ByteBuffer2 entries = new ByteBuffer2();

          OutputWriter2 entryWriter = new OutputWriter2(entries);

          // Each entry is a type byte, an int offset and a short generation, which matches the
          // column widths declared in /W below.
          for (int index = 0; index < this.objectTable.getRanges().size(); ++index) {
               CodeRange entry = this.objectTable.getRanges().get(index);
               entryWriter.writeByte((byte) entry.getType());
               entryWriter.writeInt(entry.getOffset());
               entryWriter.writeShortRaw(entry.getGeneration());
          }

          try {
               ByteBuffer2 stream = new ByteBuffer2();

               try {
                    // Compress larger tables only for documents of version 3
                    StreamFilter compression;
                    // Compression is used only when the entries reach 200 bytes and the owner's
                    // PDF version value is 3. Otherwise the entries are copied to the stream
                    // unchanged and no filter entry is written.
                    if (entries.size() >= 200L && this.getDocument().getOwner().getPdfVersion() == 3) {
                         compression = new FlateFilter();
                    } else {
                         compression = null;
                    }

                    (compression != null ? compression.encode(stream) : stream).write(entries.getBytes(), 0, (int) entries.size());
                    writer.beginDictionary();
                    writer.writeKeyValue("/Type", "/XRef");
                    writer.writeKeyValue("/W", "[1 4 2]");
                    this.filter.writeTrailerEntries(writer);
                    if (compression != null) {
                         compression.writeFilter(writer);
                    }

                    // /Length is the size of the encoded stream, not the raw entries, so it can be
                    // written only after the encoding step above.
                    writer.writeIntKeyValue("/Length", (int) stream.size());
                    writer.endDictionary();
                    writer.writeLine("stream");
                    writer.writeBytes(stream.getBytes(), (int) stream.size());
                    writer.newLine();
                    writer.writeRaw("endstream");
               }

               finally {
                    // The buffers are released in the reverse order of creation, and the outer
                    // finally still frees the entries if building the stream throws.
                    stream.release();
               }
          } finally {
               entries.release();
          }
     }
}
