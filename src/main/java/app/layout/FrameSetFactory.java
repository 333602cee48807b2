/*
 * Lookup entry registered under key 26 that builds each FloatingShapeAnchor by reading it from the
 * given binary reader.
 */
package app.layout;

import app.core.BinaryReader;

public final class FrameSetFactory extends TypedLookup<FloatingShapeAnchor> {
   public FrameSetFactory() {
      super(26);
   }

   @Override
   public final ElementHandler4 createItem(BinaryReader reader) throws Exception {
      return new FloatingShapeAnchor(reader);
   }
}
