/*
 * Binary record holding a name, local name, namespace, optional text, an empty flag and a
 * presentation object. One constructor builds it from a shape and optional content bytes. The
 * other reads it back from a stream after its property entry. writeTo emits the property entry,
 * the text, a zero int, a flags int and the content, in the order that the reading constructor
 * consumes them.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

public final class NamedValueEntry extends BinaryRecord2  {
   public String localName;
   public String namespace;
   public String text;
   public boolean empty;
   public PresentationObject content;

   /**
    * With null contentBytes the content is an empty FlagRecord2, and text stays null.
    */
   public  NamedValueEntry(ShapeWrapper2 shape, byte[] contentBytes) throws Exception {

      this.name = shape.getName();
      this.localName = shape.getTitle();
      this.namespace = shape.getDescription();
      this.empty = shape.isLocked();
      if (contentBytes != null) {
         this.content = new MetafilePictureRecord(contentBytes);
      } else {
         this.content = new FlagRecord2();
      }
   }

   @Override
   public final void writeTo(BinaryWriter mw) throws Exception {
      PropertyEntry entry = new PropertyEntry(2, this.name, this.localName, this.namespace);
      entry.write(mw);
      OleStorageHelper.writeOptionalString(mw, this.text);
      mw.writeIntLE(0);
      // The flags word is 2 normally and 0 when empty. The reader treats exactly 0 as empty, so
      // any other value reads back as non-empty.
      int flags = 2;
      if (this.empty) {
         flags = 0;
      }

      mw.writeIntLE(flags);
      this.content.write(mw);
   }

   @Override
   public final int size() {
      return 2;
   }

   public final String getNamespace() {
      return this.namespace;
   }

   public final String getLocalName() {
      return this.localName;
   }

   public  NamedValueEntry(PropertyEntry label, BinaryReader mr) throws Exception {

      this.name = label.getValue();
      this.localName = label.getLabel();
      this.namespace = label.getHint();
      this.text = OleStorageHelper.readAllText(mr);
      // Consumes the zero int that writeTo emits after the text.
      mr.readInt();
      this.empty = mr.readInt() == 0;
      this.content = PresentationObject.read(mr);
   }
}
