/*
 * Lookup of HeaderRecord items, created with 12 passed to its base, in which createItem reads each
 * new record from a binary reader.
 */
package app.layout;

import app.core.BinaryReader;

public final class ElementFactory extends TypedLookup<HeaderRecord> {
   public ElementFactory() {
      super(12);
   }

   @Override
   public final ElementHandler4 createItem(BinaryReader br) throws Exception {
      return new HeaderRecord(br);
   }
}
