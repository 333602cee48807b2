/*
 * Reads and writes a style record made of shorts and strings. The record holds three flag shorts,
 * one reserved short, three numbers and an item count. Four charset-encoded strings follow, then
 * that many BinaryRecord items. The constructor reads from the offset stored in the source's
 * tables97 property71 and then restores the stream's earlier position. write emits the same layout
 * and returns the number of bytes written.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

public final class StyleRecord2 {
   public ItemList2 items;
   public boolean primaryFlag;
   public boolean secondaryFlag;
   public boolean tertiaryFlag;
   public int firstNumber;
   public int secondNumber;
   public int thirdNumber;
   public String firstText;
   public String secondText;
   public String thirdText;
   public String fourthText;

   public StyleRecord2(DocumentRecord source, BinaryReader reader, int encoding) throws Exception {
      this.items = new ItemList2();
      // A zero second field means no record: only the empty item list is set and the stream is
      // left alone.
      if (source.tables97.property71.second == 0) {
         return;
      }

      long start = reader.getStream().getPosition();
      // The stream's writeLong is given the record offset here and the saved start at the end, so
      // the caller's position is put back after reading.
      reader.getStream().writeLong(source.tables97.property71.first);
      this.primaryFlag = reader.readShort() != 0;
      this.secondaryFlag = reader.readShort() != 0;
      this.tertiaryFlag = reader.readShort() != 0;
      // Reserved short, read and discarded; write puts 0 in its place.
      reader.readShort();
      this.firstNumber = reader.readShort();
      this.secondNumber = reader.readShort();
      this.thirdNumber = reader.readShort();
      // The item count is read before the strings but used only after them.
      int count = reader.readShort();
      this.firstText = StringDataReader.readStringWithCharset(reader, encoding);
      this.secondText = StringDataReader.readStringWithCharset(reader, encoding);
      this.thirdText = StringDataReader.readStringWithCharset(reader, encoding);
      this.fourthText = StringDataReader.readStringWithCharset(reader, encoding);

      for(int index = 0; index < count; ++index) {
         this.items.addItem(new BinaryRecord(reader, encoding));
      }

      reader.getStream().writeLong(start);
   }

   public final int write(BinaryWriter writer, int encoding) throws Exception {
      long start = writer.getSink().getPosition();
      // Fields go out in the constructor's order, each as a little-endian short, so numbers
      // outside 16 bits are truncated by the cast.
      writer.writeShortLE((short)(this.primaryFlag ? 1 : 0));
      writer.writeShortLE((short)(this.secondaryFlag ? 1 : 0));
      writer.writeShortLE((short)(this.tertiaryFlag ? 1 : 0));
      writer.writeShortLE((short)0);
      writer.writeShortLE((short)this.firstNumber);
      writer.writeShortLE((short)this.secondNumber);
      writer.writeShortLE((short)this.thirdNumber);
      writer.writeShortLE((short)this.items.size());
      // Each string is written null-terminated in the given encoding.
      BinaryStringIo.writeNullTerminated(writer, this.firstText, encoding, true);
      BinaryStringIo.writeNullTerminated(writer, this.secondText, encoding, true);
      BinaryStringIo.writeNullTerminated(writer, this.thirdText, encoding, true);
      BinaryStringIo.writeNullTerminated(writer, this.fourthText, encoding, true);

      for(int index = 0; index < this.items.size(); ++index) {
         this.items.itemAt(index).write(writer, encoding);
      }

      // The result is the byte count, taken from the sink position before and after.
      return (int)(writer.getSink().getPosition() - start);
   }
}
