/*
 * Width and height pair that is built either directly or by reading two ints from a BinaryReader.
 */
package app.core;

public final class Size2 {
   public int width;
   public int height;

   public Size2(int width, int height) {
      this.width = width;
      this.height = height;
   }

   public Size2(BinaryReader reader) throws Exception {
      // Width is read before height, so the stream must hold them in that order.
      this.width = reader.readInt();
      this.height = reader.readInt();
   }
}
