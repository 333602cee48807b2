/*
 * Holds three tables for one sub-document type, sections, items and notes, and reads or writes
 * them at ranges kept in a DocumentRecord's tables97 block. Type 0 uses properties 41, 57 and 76
 * and type 2 uses properties 42, 59 and 77, on both read and write. readPositions writes the three
 * tables in sequence and records where each one starts and how long it is.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

public final class SubDocumentLayout {
   public int docType;
   public FrameSetFactory sections;
   public Factory22Reader items;
   public ElementFactory2 notes;

   public SubDocumentLayout(int docType) {
      // Only types 0 and 2 are accepted; any other value throws before the tables are created.
      if(docType != 0 && docType != 2) {
         String message = "subDocType";
         throw new IllegalArgumentException(message);
      } else {
         this.docType = docType;
         this.sections = new FrameSetFactory();
         this.items = new Factory22Reader();
         this.notes = new ElementFactory2();
      }
   }

   /**
    * Builds empty tables with this(docType) first, then fills each table from the reader using the
    * range stored for this type.
    */
   public SubDocumentLayout(int docType, DocumentRecord record, BinaryReader reader) throws Exception {
      this(docType);
      int isMain = this.docType == 0?1:0;
      PropertyBlock2 properties = record.tables97;
      IntPair5 sectionsRange = isMain != 0?properties.property41:properties.property42;
      this.sections.writeBody(reader, sectionsRange);
      IntPair5 itemsRange = isMain != 0?properties.property57:properties.property59;
      this.items.writeBody(reader, itemsRange);
      IntPair5 notesRange = isMain != 0?properties.property76:properties.property77;
      this.notes.writeBody(reader, notesRange);
   }

   /**
    * Returns the first item whose lid equals the type, together with the positions at its index
    * and the next index, which bound its range. Returns null when no item matches.
    */
   public final IndexedStyle findByType(int type) {
      for(int i = 0; i < this.items.getValueCount(); ++i) {
         TextBoxRecord2 record = this.items.getValue(i);
         if(record.lid == type) {
            int first = this.items.getPosition(i);
            int second = this.items.getPosition(++i);
            return new IndexedStyle(first, second, record);
         }
      }

      return null;
   }

   public final FloatingShapeAnchor getEntry(int cp) {
      // A negative index from indexOfPosition means no section covers the char position, and the
      // method returns null.
      int index = this.sections.indexOfPosition(cp);
      return index >= 0?this.sections.getValue(index):null;
   }

   public final void readPositions(DocumentRecord record, BinaryWriter writer) throws Exception {
      // Each table's start is the sink position just before it is written. Its length is the value
      // that writePlcf returns. Writing sections, then items, then notes gives three consecutive
      // ranges.
      int position = (int)writer.getSink().getPosition();
      int length = this.sections.writePlcf(writer);
      IntPair5 sectionsRange = new IntPair5(position, length);
      position = (int)writer.getSink().getPosition();
      length = this.items.writePlcf(writer);
      IntPair5 itemsRange = new IntPair5(position, length);
      position = (int)writer.getSink().getPosition();
      length = this.notes.writePlcf(writer);
      IntPair5 notesRange = new IntPair5(position, length);
      if(this.docType == 0) {
         PropertyBlock2 properties = record.tables97;
         properties.property41 = sectionsRange;
         properties.property57 = itemsRange;
         properties.property76 = notesRange;
      } else {
         PropertyBlock2 properties = record.tables97;
         properties.property42 = sectionsRange;
         properties.property59 = itemsRange;
         properties.property77 = notesRange;
      }

   }

   public final ElementFactory2 getNotes() {
      return this.notes;
   }

   public final Factory22Reader getItems() {
      return this.items;
   }

   public final FrameSetFactory getSections() {
      return this.sections;
   }
}
