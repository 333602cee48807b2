/*
 * Collects named binary tables and writes them as an sfnt-style font file. The header is written
 * first, followed by a directory of 16-byte records, then the table data. Each record holds the
 * tag, length, offset and checksum of its table. Each table is padded to a 4-byte boundary.
 */
package app.core;

import java.util.Iterator;
import java.util.Map;

public final class ResourceTable implements FontTableSink {
   public int sfntVersion = 65536;
   /**
    * Tables are written in this map's iteration order; adding an existing name replaces its data.
    */
   public IndexedMap<byte[]> entries = new IndexedMap<>(true);

   public ResourceTable(int sfntVersion) {
      this();
      this.sfntVersion = sfntVersion;
   }

   public ResourceTable() {
   }

   @Override
   public final void addTable(String name, byte[] data) {
      this.entries.put(name, data);
   }

   @Override
   public final void setSfntVersion(int sfntVersion) {
      this.sfntVersion = sfntVersion;
   }

   @Override
   public final void writeTo(OutputPosition stream) throws Exception {
      OutputWriter2 output = new OutputWriter2(stream);
      CmapSubtableHeader header = new CmapSubtableHeader();
      header.version = this.sfntVersion;
      // The header's segmentCountX2 field holds the table count, truncated to short.
      header.segmentCountX2 = (short)this.entries.getCount();
      header.write(output);
      // Data starts right after the directory. With the header ending at 12 and 2 tables, the
      // first table starts at 12 + 2 * 16 = 44.
      int dataOffset = (int)(stream.getPosition() + this.entries.getCount() * 16);
      long directoryPosition = stream.getPosition();
      Iterator<?> iterator = this.entries.iterator();

      while(iterator.hasNext()) {
         Map.Entry<String, byte[]> entry = (Map.Entry<String, byte[]>)iterator.next();
         // Moves back to the next directory slot before writing that table's record; the stream
         // alternates between directory and data on each pass.
         stream.writeLong(directoryPosition);
         byte[] value = entry.getValue();
         Checksum record = new Checksum();
         record.tag = entry.getKey();
         record.length = value.length;
         record.offset = dataOffset;
         record.checksum = Checksum.calculate(value);
         record.write(output);
         directoryPosition = stream.getPosition();
         // Jumps to the table's data offset. After its bytes are written, the position is aligned
         // to a multiple of 4: a 5-byte table at 44 leaves the next table at 52.
         stream.writeLong(dataOffset & 0xffffffffL);
         output.writePartialBytes(value, value.length);
         StreamUtils2.seekAligned(output.getOutput(), 4);
         dataOffset = (int)stream.getPosition();
      }

   }

   public final byte[] toBytes() throws Exception {
      ByteBuffer2 buffer = new ByteBuffer2();
      try {
         this.writeTo(buffer);
         return buffer.toByteArray();
      } finally {
         buffer.dispose();
      }
   }
}
