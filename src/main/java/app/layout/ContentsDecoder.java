/*
 * Decodes a binary header from the "contents" stream into this node's attributes. It skips two
 * shorts, reads a flag word, and hands it to a record reader that is asked for values, a text and
 * a record, each tagged with a flag bit and an attribute key. The node reports type 10.
 */
package app.layout;

public final class ContentsDecoder extends TypedNode {
   public ContentsDecoder(app.core.CompoundStorage params) throws Exception {
      this(new app.core.BinaryReader(params.openStream("contents")));
   }

   public ContentsDecoder(app.core.BinaryReader reader) throws Exception {
      // The two leading shorts are read and thrown away only to move past them.
      reader.readShort();
      reader.readShort();
      int flags = (int)(reader.readUInt32() & 4294967295L);
      BinaryRecordReader recordReader = new BinaryRecordReader(reader, this.attributes);
      recordReader.flags = flags;
      recordReader.readValue(1, 4, 31000);
      recordReader.readValue(2, 4, 31005);
      recordReader.readValue(4, 4, 31010);
      // This value becomes the length passed to readText under the same flag 8, so it has to be
      // read before that call.
      int textLength = recordReader.readValue(8, 4, 31999);
      recordReader.readValue(16, 4, 31040);
      recordReader.readValue(64, 1, 31045);
      recordReader.readValue(128, 2, 31060);
      recordReader.readValue(256, 2, 31065);
      recordReader.readValue(1024, 2, 31070);
      recordReader.readText(8, textLength, 31015);
      recordReader.readRecord(32, 31025);
      // Bit 512 is stored as a boolean attribute straight from the flag word and is not read from
      // the stream.
      this.attributes.setLocal(31500, (flags & 512) != 0);
   }

   @Override
   public final int computeType() {
      return 10;
   }
}
