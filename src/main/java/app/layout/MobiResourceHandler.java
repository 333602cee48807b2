/*
 * Loads a MOBI book into a document and serves the book's numbered records as resources. open must
 * run first, because it creates the book that evaluate reads from. It parses the book and feeds
 * the text to an HTML loader that calls back into evaluate. It then inserts images for some
 * records and copies author and subject data into the document settings.
 */
package app.layout;

import app.core.CharUtil;
import app.core.OutputPosition;
import app.core.Formatter;
import app.core.StringEncoder;
import app.core.Text2;

public final class MobiResourceHandler implements Evaluator, StreamSource {
   public OutputPosition input;
   public Document2 context;
   public MobiBook mobi;

   public MobiResourceHandler(OutputPosition input, Document2 context) {
      this.input = input;
      this.context = context;
   }

   @Override
   public final int evaluate(EvaluationContext resource) throws Exception {
      // A source that starts with kindle: gets the answer 1 and no data.
      if (resource.getSource().startsWith("kindle:")) {
         return 1;
      } else {
         int recordIndex = CharUtil.parseRecordIndex(resource.getSource());
         // parseRecordIndex reports a source it cannot parse with Integer.MIN_VALUE.
         if (recordIndex == Integer.MIN_VALUE) {
            throw new IllegalStateException(Text2.format("Unknown resource in MOBI '{0}'.", resource.getSource()));
         } else {
            resource.setData(this.mobi.readRecord(recordIndex));
            return 2;
         }
      }
   }

   @Override
   public final OutputPosition readPage() {
      return null;
   }

   @Override
   public final boolean isOpen() {
      return false;
   }

   @Override
   public final void open() throws Exception {
      this.mobi = new MobiBook(this.input);
      this.mobi.parse();
      this.mobi.getText().writeLong(0L);
      ResourceLoader2 loader = new ResourceLoader2(this, this.context.getFontSettings());
      HtmlLoader htmlLoader = new HtmlLoader(new BaseOptions(), 50, loader);
      // The header's encoding field is read as an unsigned 32-bit value before it is cast to the
      // code page int.
      htmlLoader.loadDocument(this.mobi.getText(), StringEncoder.forCodePage((int)(this.mobi.getMobiHeader().textEncoding & 0xffffffffL)), this.context);
      ByteChunk3[] records = this.mobi.getEncryption().records;

      for(ByteChunk3 record : records) {
         // For a record with offset 201, the first four bytes form a big-endian index, and the
         // record one past that index is inserted as an image followed by a break. For example,
         // bytes 00 00 00 05 load record 6.
         if (record.offset == 201) {
            DocumentEditor editor = new DocumentEditor(this.context);
            editor.insertImage(this.mobi.readRecord(1 + ((record.bytes[0] & 255) << 24 | (record.bytes[1] & 255) << 16 | (record.bytes[2] & 255) << 8 | record.bytes[3] & 255)));
            editor.insertBreakRequired(1);
         }
      }

      StringBuilder subjects = null;
      ByteChunk3[] metadataRecords = this.mobi.getEncryption().records;

      // Offset 100 sets the author, and a later such record overwrites an earlier one. Each offset
      // 105 record is added to the subject text, joined by line feeds, and the subject is set only
      // if some text was collected.
      for(ByteChunk3 record : metadataRecords) {
         switch(record.offset) {
         case 100:
            this.context.getSettings2().setAuthor(StringEncoder.getDefault().getString(record.bytes));
            break;
         case 105:
            if (subjects == null) {
               subjects = new StringBuilder();
            }

            if (subjects.length() > 0) {
               Formatter.appendNonNull(subjects, ControlChars.CHAR_LF);
            }

            Formatter.appendNonNull(subjects, StringEncoder.getDefault().getString(record.bytes));
         }
      }

      if (subjects != null && subjects.length() > 0) {
         this.context.getSettings2().setSubject(subjects.toString());
      }

   }
}
