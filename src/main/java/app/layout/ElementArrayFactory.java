/*
 * Encoding buffer built with argument 13, whose entries are new byte field records of the
 * requested count.
 */
package app.layout;

public final class ElementArrayFactory extends EncodingBuffer  {

   public  ElementArrayFactory() {
      super(13);
   }

   @Override
   public final Object createEntry(int count) {
      return new ByteFieldRecord(count);
   }
}
