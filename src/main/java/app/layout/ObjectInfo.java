package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.CompoundStorage;
import app.core.StreamUtils2;

public final class ObjectInfo extends AbstractElementWriter {
   public int flags;
   public int cellStyle;
   public int shapeType;

   public static ObjectInfo create(boolean flag64, boolean flag16) {
      ObjectInfo info = new ObjectInfo();
      info.flags = (flag64 ? 64 : 0) | (flag16 ? 16 : 0);
      info.shapeType = 1;
      info.cellStyle = 3;
      return info;
   }

   public static ObjectInfo read(CompoundStorage storage) throws Exception {
      if (storage.findStream("\u0003ObjInfo") != null) {
         return new ObjectInfo(new BinaryReader(storage.openStream("\u0003ObjInfo")));
      } else {
         return null;
      }
   }

   public static ObjectInfo createDefault() {
      ObjectInfo info = new ObjectInfo();
      info.flags = 4608;
      info.shapeType = 4;
      info.cellStyle = 3;
      return info;
   }

   @Override
   public final String getElementName() {
      return "\u0003ObjInfo";
   }

   @Override
   public final void writeContent(BinaryWriter writer) throws Exception {
      writer.writeShort((short)this.flags);
      writer.writeShort((short)this.cellStyle);
      writer.writeShort((short)this.shapeType);
   }

   public final void setFlags(int flags) {
      this.flags = flags;
   }

   public final boolean hasFlag64() {
      return (this.flags & 64) != 0;
   }

   public final int getFlags() {
      return this.flags;
   }

   public ObjectInfo() {
      this.cellStyle = 0;
   }

   public ObjectInfo(BinaryReader reader) throws Exception {
      this.flags = reader.readUnsignedShort() & 0xffff;
      this.cellStyle = reader.readUnsignedShort() & 0xffff;
      // the third value is only present when at least two more bytes remain
      if (StreamUtils2.canRead(reader, 2)) {
         this.shapeType = reader.readUnsignedShort() & 15;
      }
   }
}
